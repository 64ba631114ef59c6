/*
 * Shows the current weather and a multi-day forecast for the location whose id is stored in shared
 * preferences, and mirrors each new reading to the home-screen weather and time widgets. Each time
 * the screen comes to the front, it checks the coarse-location permission and then calls
 * refreshData. That method either fetches fresh data through YahooClient, or parses the last
 * cached response when offline. If no location is stored, it sends the user to a city search. The
 * parsed Weather is written into the views by setWeatherDetails. Scroll callbacks fade in the
 * toolbar colour and title and move the header image at half the scroll speed.
 */
package com.home.mega.launcher.widget.weather;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.home.mega.launcher.R;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class WeatherMainActivity extends FragmentActivity
        implements ObservableScrollViewCallbacks {

    String TAG = "WeatherMainActivity";
    TextView tvDescrWeather,tvLocation,tvTemperature,tvDate,tvTempMin;

    private static final int MSG_SHOW_TOAST = 1;

    TextView tvTempMax,tvHumidHead,tvHum,tvSunset,tvSunrise,tvWindSpeed,tvFeelsLike,tvWindDir,tvPress,tvVisibility,tvWindHead;
    ImageView windIcon,weatherImage,precipitationIcon,refreshView,optionsView;
    Animation rotateAnimation;
    LinearLayout forcastLayout;
    TextView title_text;

    /**
     * Day-part codes returned by calculateDayPart and read by onResume to choose the header
     * background.
     */
    static final int MORNING=1,AFTERNOON=2,EVENING=3,NIGHT=4;
    /**
     * Static, so the value is shared by every instance of this screen; it starts at MORNING.
     */
    static int daypart=MORNING;

    /**
     * Pixel size of the header artwork, used only to derive aspectRatio.
     */
    final int img_width=480, img_height=398;
    float aspectRatio;
    ObservableScrollView mScrollView;
    int mParallaxImageHeight,mBaseTranslationY;

    CustomView imageView;

    RelativeLayout top_layout,top_rel;
    FrameLayout mainLayout;
    SmoothProgressBar progressBar;

    Typeface tempTypeface;
    Animation reloadAnimation;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code goes to the superclass.
     */
    private static final int ACCESS_COARSE_LOCATION_PERMISSIONS_REQUEST = 104;

    /**
     * Set to true once the permission is known to be granted, so later resumes skip the check and
     * refresh at once.
     */
    boolean isLocationPermission=false;
    //SharedPreferences
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_layout);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        top_rel = (RelativeLayout) findViewById(R.id.top_rel);
        top_layout = (RelativeLayout) findViewById(R.id.top_layout);

        // For example, 398 / 480 gives about 0.829, so the image is drawn about 83 pixels high for
        // every 100 pixels of width.
        aspectRatio = (float) img_height / (float) img_width;

        imageView = (CustomView) findViewById(R.id.image);
        imageView.setRelative(top_rel);
        imageView.setAspectRatio(aspectRatio);
        title_text = (TextView) findViewById(R.id.title_text);
        // The title starts hidden; onScrollChanged fades it in as the page scrolls.
        title_text.setAlpha(0);

        // An alpha of 0 makes the toolbar start fully transparent, which matches what
        // onScrollChanged gives at scroll position 0.
        top_layout.setBackgroundColor(ScrollUtils.getColorWithAlpha(0, getResources().getColor(R.color.primary)));


        mScrollView = (ObservableScrollView) findViewById(R.id.scroll);
        mScrollView.setScrollViewCallbacks(this);

        // Scroll distance over which the toolbar goes from transparent to opaque; it is used as
        // the divisor in onScrollChanged.
        mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.parallax_image_height);


        progressBar = (SmoothProgressBar) findViewById(R.id.pocketProgressbar);
        mainLayout = (FrameLayout) findViewById(R.id.main_weather_layout);
        tvDescrWeather = (TextView) findViewById(R.id.weatherDescription);
        tvLocation = (TextView) findViewById(R.id.wetherLocation);
        tvTemperature = (TextView) findViewById(R.id.weatherTemp);
        tvDate = (TextView) findViewById(R.id.weatherDate);
        tvTempMin = (TextView) findViewById(R.id.weatherTempMin);
        tvTempMax = (TextView) findViewById(R.id.weatherTempMax);

        tvHumidHead = (TextView) findViewById(R.id.humidityHead);
        tvHum = (TextView) findViewById(R.id.humidity);
        tvWindHead = (TextView) findViewById(R.id.windHead);
        tvWindSpeed = (TextView) findViewById(R.id.windSpeed);
        tvFeelsLike = (TextView) findViewById(R.id.feelsLike);
        tvWindDir = (TextView) findViewById(R.id.windDirection);
        tvPress = (TextView) findViewById(R.id.pressure);
        tvVisibility = (TextView) findViewById(R.id.visibility);
        tvSunrise = (TextView) findViewById(R.id.sunrise);
        tvSunset = (TextView) findViewById(R.id.sunset);

        windIcon = (ImageView) findViewById(R.id.windIcon);
        weatherImage = (ImageView) findViewById(R.id.weatherImage);
        refreshView = (ImageView) findViewById(R.id.refresh_view);
        optionsView = (ImageView)findViewById(R.id.options_view);
        precipitationIcon = (ImageView) findViewById(R.id.precipitation_icon);
        forcastLayout = (LinearLayout) findViewById(R.id.forcastLayout);
        // Loaded once here and applied to the big temperature text on each update.
        tempTypeface = Typeface.createFromAsset(getAssets(), "SinkinSans-Thin.otf");

        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        reloadAnimation = AnimationUtils.loadAnimation(this, R.anim.reload_animation);
        // Stays hidden until refreshData starts a network fetch.
        progressBar.setVisibility(View.INVISIBLE);

        // A manual refresh goes through the same refreshData path as onResume, with a spin
        // animation as feedback.
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
                refreshView.startAnimation(reloadAnimation);
            }
        });

        optionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(WeatherMainActivity.this,WeatherSettingsActivity.class);
                startActivity(newIntent);
            }
        });
    }


    /**
     * Runs on every return to the foreground, so the background and the data are refreshed each
     * time the screen is shown again.
     */
    @Override
    protected void onResume()
    {

        super.onResume();
        // The default keeps the morning image for any daypart value outside the four cases.
        int backgroundResId=R.drawable.weather_bg_morning;
        switch (daypart)
        {
            case MORNING: backgroundResId=R.drawable.weather_bg_morning;break;
            case AFTERNOON: backgroundResId=R.drawable.weather_bg_afternoon;break;
            case EVENING: backgroundResId=R.drawable.weather_bg_eve;break;
            case NIGHT: backgroundResId=R.drawable.weather_bg_night;break;
        }
        imageView.setBackgroundResource(backgroundResId);

        // Until the permission is confirmed, the refresh is left to checkLocationPermission or to
        // the permission callback.
        if(!isLocationPermission)
            checkLocationPermission();
        else
            refreshData();
    }

    /*
 Functions that checks and request the location permission
  */
    public void checkLocationPermission() {
        // If the permission is already granted, this marks it and refreshes at once; otherwise it
        // explains the need in a dialog before asking the system.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            showAlertDialog(this,ACCESS_COARSE_LOCATION_PERMISSIONS_REQUEST);
        }else{
            isLocationPermission = true;
            refreshData();
        }
    }

    /**
     * Cancel only closes the dialog, so no data is loaded until the next resume or refresh click.
     */
    void showAlertDialog(final Context context, final int permission){
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Permission Required")
                .setMessage(R.string.location_permission)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The cast holds because the only caller shown passes this activity.
                        requestPermission((Activity)context, permission);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
        // Show the dialog by calling show() function
    }
    /**
     * The request code sent is always the class constant, not permissionRequestId, so the callback
     * always matches on that constant.
     */
    static void requestPermission(Activity context, int permissionRequestId){
        ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, ACCESS_COARSE_LOCATION_PERMISSIONS_REQUEST);
    }
    /*
    Functions that handle the permission callback
     */
    @Override
    @SuppressLint("Override")
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // One permission is requested, so exactly one result is expected; an empty array, as when
        // the request is interrupted, falls into the denied branch.
        if (requestCode == ACCESS_COARSE_LOCATION_PERMISSIONS_REQUEST) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Location permission granted", Toast.LENGTH_SHORT).show();
                isLocationPermission=true;
                refreshData();
            } else {
                Toast.makeText(this, "Location permission denied", Toast.LENGTH_SHORT).show();
            }
        }else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Picks one of four paths from the stored location id and the connection state: fetch online,
     * use the cache offline, offer a city search, or show a no-connection toast.
     */
    private void refreshData()
    {
        // prefs is assigned in onCreate, so this guard only matters if the method runs before
        // onCreate.
        if (prefs == null)
            return;


        // A null id means no city has been chosen yet, and that leads to the search dialog below.
        String woeid = prefs.getString(MegaWeather.TEMP_WOEID, null);
        // The unit falls back to MegaWeather's default when none has been saved.
        String unit = prefs.getString(MegaWeather.TEMP_UNIT, MegaWeather.TEMP_DEFAULT_UNIT);

        if (woeid!=null)
        {
            if (checkInternetConnection(WeatherMainActivity.this))
            {
                progressBar.setVisibility(View.VISIBLE);
                // Started before the asynchronous call and stopped in its callback.
                progressBar.progressiveStart();

                // The listener runs after the fetch completes, so the activity may be closing by
                // then; hence the isFinishing check.
                YahooClient.getWeather(woeid, unit,this,new YahooClient.WeatherClientListener()
                {
                    @Override
                    public void onWeatherResponse(Weather weather)
                    {
                        // The bar is stopped before the null checks, so a failed or empty response
                        // still clears the progress display.
                        progressBar.progressiveStop();
                        progressBar.setVisibility(View.INVISIBLE);
                        // A response without a condition description is ignored, and the last
                        // shown data stays on screen.
                        if (!isFinishing() && weather!=null && weather.condition.description!=null)
                        {
                            // update main activity
                            setWeatherDetails(weather);
                            //update widget
                            MegaWeather megaWeather = new MegaWeather(WeatherMainActivity.this);
                            megaWeather.setWeather(weather);
                            megaWeather.updateWeatherWidget();
                            megaWeather.updateTimeWidget();
                        }

                    }
                });

            } else
                {
                // Offline fallback: the last raw response saved under WEATHER_PREF is parsed again
                // with the current unit.
                String weatherStr=prefs.getString(YahooClient.WEATHER_PREF, null);
                if (!isFinishing() && weatherStr!=null)
                {
                    // setWeatherDetails does nothing for a null result.
                    Weather weather = YahooClient.parseResponse(weatherStr,this,unit);
                    setWeatherDetails(weather);
                    MegaWeather megaWeather = new MegaWeather(this);
                    megaWeather.setWeather(weather);
                    megaWeather.updateWeatherWidget();
                    megaWeather.updateTimeWidget();

                }
            }
        }
        else
            {
            // With no city saved, a search is offered only when online, since the search needs the
            // network.
            if (checkInternetConnection(this))
            {
                if (!isFinishing())
                    createAlertAndMove();
            }
            else
            {
                Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same stop sequence as the fetch callback, plus a toast pinned to the top of the screen to
     * report the failure.
     */
    public void stopProgress()
    {
        if (progressBar!=null)
        {
            progressBar.progressiveStop();
            progressBar.setVisibility(View.INVISIBLE);
            Toast toast = Toast.makeText(WeatherMainActivity.this, "cannot load data", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
        }
    }

    /**
     * Builds a titleless custom dialog whose Search button closes it and opens CityFinderActivity.
     */
    public void createAlertAndMove() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.launcher_custom_dialog);
        setSmallDialogProperties(dialog);

        RelativeLayout mainLayout = (RelativeLayout) dialog
                .findViewById(R.id.main_layout);
        TextView headingTxt = (TextView) dialog
                .findViewById(R.id.dialog_heading);
        // The dialog layout is shared, so heading, body and button text are set here for this use.
        headingTxt.setText("Search Location");
        TextView bodyTxt = (TextView) dialog.findViewById(R.id.dialog_body);
        bodyTxt.setText("Search City to show weather details");

        Button yesBtn = (Button) dialog.findViewById(R.id.ok_button);
        yesBtn.setText("Search");
        yesBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(getApplicationContext(),
                        CityFinderActivity.class);
                startActivity(i);

            }
        });
        dialog.show();
    }

    /**
     * Sizes the dialog to 80% of the screen width and 40% of its height; on a 1080 by 1920 screen
     * that gives 864 by 768 pixels.
     */
    public void setSmallDialogProperties(Dialog dialog)
    {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        double dialog_width = 0.8;
        double dialog_height = 0.4;
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow()
                .setLayout((int) (screenWidth * dialog_width),
                        (int) (screenHeight * dialog_height));
    }

    /**
     * Copies every field of the parsed Weather into the views; a null weather leaves the screen
     * unchanged.
     */
    public void setWeatherDetails(Weather weather)
    {
        if (weather!=null)
        {
            // Builds the degree sign from its Unicode code point.
            String degreeSign=new String(Character.toChars(0xB0));
            tvDescrWeather.setText(weather.condition.description);
            tvLocation.setText(weather.location.name);
            title_text.setText(weather.location.name);
            tvTemperature.setText("" + weather.condition.temp+degreeSign);
            tvTemperature.setTypeface(tempTypeface);
            tvDate.setText("last updated: \n"+weather.condition.date);
            tvFeelsLike.setText("Feels Like: "+weather.wind.chill+weather.units.temperature);

            tvPress.setText("Pressure: "+weather.atmosphere.pressure+" "+weather.units.pressure);
            tvVisibility.setText("Visiblity: "+weather.atmosphere.visibility+" "+weather.units.distance);
            tvWindHead.setText("Wind ");
            tvWindSpeed.setText(weather.wind.speed+" "+weather.units.speed);
            tvWindDir.setText(getWindDirection(weather.wind.direction));
            // The wind icon spins only when there is wind; with a speed of 0 the animation is not
            // started.
            if (weather.wind.speed>0)
            windIcon.startAnimation(rotateAnimation);

            tvHumidHead.setText("Precipitation ");
            tvHum.setText(weather.atmosphere.humidity+" %");

            // The precipitation icon is chosen from the humidity; see getPrecipIcon.
            precipitationIcon.setImageResource(getPrecipIcon(weather));

            tvSunrise.setText("Sunrise: "+weather.astronomy.sunRise);
            tvSunset.setText("Sunset: "+weather.astronomy.sunSet);
            weatherImage.setBackgroundResource(getWeatherIcon(weather));

            // Today's low and high come from the first forecast entry; with no forecasts the
            // previous texts stay.
            if (weather.forecasts.size()>0)
            {
                tvTempMin.setText("Low: "+weather.forecasts.get(0).tempMin+" "+weather.units.temperature);
                tvTempMax.setText("High: "+weather.forecasts.get(0).tempMax+" "+weather.units.temperature);
            }

            // The old rows are cleared first, so repeated refreshes do not stack duplicate
            // forecast rows.
            forcastLayout.removeAllViews();
            for (int i=0;i<weather.forecasts.size();i++)
            {
                forcastLayout.addView(getForcastLayout(weather.forecasts.get(i),weather.units));
            }
        }

    }

   /**
    * Reads fixed positions of the time string: the hour digits at index 17 and 18, and the AM/PM
    * letter at index 23. A shorter string throws StringIndexOutOfBoundsException and non-digit
    * hour characters throw NumberFormatException. For example, hour "07" with 'P' gives 7, which
    * lies in 3 to 8, so it returns EVENING. Hours outside 1 to 12, or a letter other than A or P,
    * return the MORNING default.
    */
   public int calculateDayPart(String timeData)
    {
        String AMandPM=""+timeData.charAt(23);
        int hrs=Integer.parseInt(""+timeData.charAt(17)+timeData.charAt(18));
        int part=MORNING;

        if (AMandPM.equalsIgnoreCase("A")) //AM
        {
            // 12 AM is midnight, so it is grouped with the night hours.
            if (hrs<3 || hrs==12) {
                part = NIGHT;
            } else if (hrs >= 3 && hrs < 9) {
                part = MORNING;
            }
            else if (hrs>=9 && hrs<12)
            {
                part=AFTERNOON;
            }
        }
        else if (AMandPM.equalsIgnoreCase("P")) { //PM
            // In the PM half, 12 noon to 2 PM count as afternoon, 3 to 8 PM as evening and 9 to 11
            // PM as night.
            if (hrs<3 || hrs==12) {
                part = AFTERNOON;
            }
            else if (hrs>=3 && hrs<9)
            {
                part=EVENING;
            }
            else if (hrs>=9 && hrs<12)
            {
                part=NIGHT;
            }

        }
        return part;
    }



    /**
     * Inflates one forecast row and fills it from a single Forecast, with the unit appended to
     * both temperatures.
     */
    public View getForcastLayout(Forecast forecastModel,Weather.Units unit)
    {
        Resources resources = getResources();
        View dayLayout=getLayoutInflater().inflate(R.layout.dayforecast_fragment, null);

        TextView tvDescrWeather_Forcast = (TextView) dayLayout.findViewById(R.id.wetherDesc_forcast);
        TextView tvDate_Forcast = (TextView) dayLayout.findViewById(R.id.date_forcast);
        TextView tvTempMin_Forcast = (TextView)dayLayout.findViewById(R.id.tempMin_forcast);
        TextView tvTempMax_Forcast = (TextView) dayLayout.findViewById(R.id.tempMax_forcast);
        ImageView weatherImg_Forcast = (ImageView) dayLayout.findViewById(R.id.imgWeather_forcast);

        // The icon is found by name from the weather code; getIdentifier returns 0 when no
        // drawable matches, and the image is then left empty.
        int weatherImageId = resources.getIdentifier("weather_" + forecastModel.code, "drawable", getPackageName());
        weatherImg_Forcast.setImageResource(weatherImageId);

        tvTempMin_Forcast.setText(forecastModel.tempMin+unit.temperature);
        tvTempMax_Forcast.setText(forecastModel.tempMax+unit.temperature);
        tvDescrWeather_Forcast.setText(forecastModel.description);
        tvDate_Forcast.setText(forecastModel.day+", "+forecastModel.date);


        return dayLayout;
    }



    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected; any exception while querying gives false.
     */
    public static boolean checkInternetConnection(Context context) {

        try {
            ConnectivityManager conMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo is fetched again for each check rather than stored.
            if (conMgr.getActiveNetworkInfo() != null
                    && conMgr.getActiveNetworkInfo().isAvailable()
                    && conMgr.getActiveNetworkInfo().isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sets a ListView's height to the full height of all its rows, so it does not scroll on its
     * own inside another scrolling view. With no adapter, nothing changes.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        View view = null;
        // The list's current width is used with UNSPECIFIED mode, so each row is measured at its
        // natural size.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as the convertView, so the adapter may reuse one
            // view for measuring.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(width, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView
                .getLayoutParams();
        // Adds one divider between each pair of rows; for example, 3 rows of 100 pixels with
        // 2-pixel dividers give 300 + 2 × 2 = 304.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }


    /**
     * Integer division puts humidity into steps of ten; for example, 57 gives precip_5 and 100
     * gives precip_10. A missing drawable yields 0.
     */
    public int getPrecipIcon(Weather weather)
    {
        String precipIcon="precip_"+weather.atmosphere.humidity/10;

        return getResources().getIdentifier(precipIcon,"drawable", getPackageName());
    }


    /**
     * Maps the current condition code to a drawable named weather_ followed by the code; a missing
     * drawable yields 0.
     */
    public  int getWeatherIcon(Weather weather)
    {
        int currentWeatherCode=weather.condition.code;
        String weatherIcon="weather_"+currentWeatherCode;
        return getResources().getIdentifier(weatherIcon,"drawable", getPackageName());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored scroll position does not fire the callback by itself, so the header fade
        // and offset are applied again here.
        onScrollChanged(mScrollView.getCurrentScrollY(), false, false);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

        int toolBarColor=getResources().getColor(R.color.primary);
        // For example, with a 300-pixel parallax height a scroll of 150 gives an alpha of 0.5; a
        // scroll of 600 is capped at 1.
        float alpha = Math.min(1, (float) scrollY / mParallaxImageHeight);
        top_layout.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, toolBarColor));
        title_text.setAlpha(alpha);
        // Moving the header by half the scroll distance makes it trail the content, which gives
        // the parallax effect.
        ViewHelper.setTranslationY(top_rel, scrollY / 2);
    }

    /**
     * Required by ObservableScrollViewCallbacks; touch events need no handling here.
     */
    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    private boolean toolbarIsShown() {
        return ViewHelper.getTranslationY(top_rel) == 0;
    }

    private boolean toolbarIsHidden() {
        return ViewHelper.getTranslationY(top_rel) == top_rel.getHeight();
    }

    /**
     * Any running animation is cancelled first, so the new 200 ms slide back to 0 is not
     * overridden.
     */
    private void showToolbar() {
        float headerTranslationY = ViewHelper.getTranslationY(top_rel);
        if (headerTranslationY != 0) {
            ViewPropertyAnimator.animate(top_rel).cancel();
            ViewPropertyAnimator.animate(top_rel).translationY(0).setDuration(200).start();
        }
    }

    /**
     * Slides the header up by its own height over 200 ms, and only if it is not already there.
     */
    private void hideToolbar() {
        float headerTranslationY = ViewHelper.getTranslationY(top_rel);
        int toolbarHeight = top_rel.getHeight();
        if (headerTranslationY != -toolbarHeight) {
            ViewPropertyAnimator.animate(top_rel).cancel();
            ViewPropertyAnimator.animate(top_rel).translationY(-toolbarHeight).setDuration(200).start();
        }
    }


    /**
     * Maps degrees to 16 compass points, each about 22.5 degrees wide, with bounds rounded to
     * whole degrees. For example, 100 falls in 80 to 101 and gives E. Values of 349 and above wrap
     * to N, as do negative values.
     */
    public String getWindDirection(int val)
    {
        if (val<12) return "N";
        else if (val<35) return "NNE";
        else if (val<57) return "NE";
        else if (val<80) return "ENE";
        else if (val<102) return "E";
        else if (val<125) return "ESE";
        else if (val<147) return "SE";
        else if (val<170) return "SSE";
        else if (val<192) return "S";
        else if (val<215) return "SSW";
        else if (val<237) return "SW";
        else if (val<260) return "WSW";
        else if (val<282) return "W";
        else if (val<305) return "WNW";
        else if (val<327) return "NW";
        else if (val<349) return "NNW";
        else return "N";
    }

}
