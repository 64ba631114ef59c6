/*
 * Drives the launcher's weather and clock widget. getWeather reads the saved woeid and asks
 * YahooClient for conditions on a background task. The latest temperature, unit, description and
 * condition code are kept in fields and painted into every widget view that MegaWidgetManager
 * holds for MegaWeatherWidgetProvider. Clock text is formatted from the current time on each
 * update. Typeface and text color are shared state loaded from theme assets and preferences. Views
 * register with the static OnPageVisibiltyChange listener, which must be set before attachView or
 * startClockService runs.
 */
package com.home.mega.launcher.widget.weather;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.home.mega.launcher.OnPageVisibiltyChange;
import com.home.mega.launcher.R;
import com.home.mega.launcher.ThemeResourses;
import com.home.mega.launcher.widget.MegaWidgetManager;

import java.util.Calendar;

public class MegaWeather {

	/**
	 * Each of these defaults is a single space, so the widget shows blank text until setWeather
	 * fills the fields.
	 */
	String temp = " "; //etc "79"
        String tempUnit = " "; // etc "F"
        String location = " "; // etc "Knightdale NC"
        String weatherDes = " "; //etc "Sunny"
             
        Context context;
        /**
         * -1 lies outside the 0–47 icon range, so no icon is drawn until a weather response sets a
         * code.
         */
        int code = -1;
        private SharedPreferences prefs;
        public static final int DetailSize = 10;
        public static final int TempSize = 30; 
        int textColor;
        Typeface typeface; 
        
        /**
         * Every refresh loops over the ids MegaWidgetManager returns for this component.
         */
        ComponentName thisWidget;
		MegaWidgetManager megaWidgetManager;
		
		String TAG = "Launcher.MegaWeather";
		
		/**
		 * Preference keys read across the widget; renaming one orphans any values already stored
		 * under the old key.
		 */
		public static String TEMP_WOEID = "MyWeather_woeid";
		public static String TEMP_UNIT = "MyWeather_temp_unit";
		public static final String TEMP_DEFAULT_UNIT = "f";

		public static String TEMP_CITY = "MyWeather_cityName";
		public static String TEMP_COUNTRY = "MyWeather_country";
		public static String TEMP_TEXT_COLOR="MyWeather_textColor";
		public static String TEMP_TEXT_FONT="MyWeather_textFont";
		
		public static final String Time_Format = "hh:mm";
		public static final String Time_Unit_Format = " aa";
		public static final String Date_Format = "EEE, dd MMM, yy";
		
	/**
	 * The typeface and color are loaded once here; later repaints reread only the color.
	 */
	public MegaWeather(Context context) {
		super();

		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		setTextTypeFace();

		
		megaWidgetManager = MegaWidgetManager.getInstance();
		thisWidget = new ComponentName(context, MegaWeatherWidgetProvider.class);
		
	}

	
	public void updateWeatherWidget() 
	{
		
		
		// Reuses each widget's existing view, and ids with no stored view are skipped rather than
		// rebuilt.
		int[] allWidgetIds = megaWidgetManager.getAppWidgetIds(thisWidget);
		
		
		for (int widgetId : allWidgetIds)
		{
			View baseView = megaWidgetManager.getAppWidgetViews(widgetId);
				
			if(baseView!=null)
			{
				View weatherView = updateWeatherView(baseView);
				// Instruct the widget manager to update the widget
				megaWidgetManager.updateAppWidget(widgetId, weatherView);
			}
		}
		
	}
	
	/**
	 * Unlike updateWeatherWidget, this inflates a fresh view for every widget, fills in clock and
	 * weather, hands the view to the manager, and registers it for page visibility.
	 */
	public void updateViews()
	{
		int[] allWidgetIds = megaWidgetManager.getAppWidgetIds(thisWidget);
	        
		for (int widgetId : allWidgetIds) 
		{
 
			// A new ViewProvider is made per widget, so the theme context and extractor lookup
			// repeat for each id.
			ViewProvider viewProvider= new ViewProvider(context);
			View weatherView =viewProvider.getWeatherView(context);
			
			
			updateClockView(weatherView);
			weatherView = updateWeatherView(weatherView);
			
			megaWidgetManager.updateAppWidget(widgetId, weatherView);
			
			attachView(weatherView);
		}
	}
	
	

	
	/**
	 * The layout listener removes itself on the first layout, so addPage fires once at that point;
	 * after that, attach and detach events add or remove the page as the view enters or leaves a
	 * window.
	 */
	public  void attachView(final View view) 
	{
		 final ViewTreeObserver observer= view.getViewTreeObserver();
		 
		 observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		 {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout() 
			{
				// Removing the listener first stops later layout passes from adding the same page
				// again; this call needs API 16, hence the target annotation.
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				
				onPageVisibiltyChange.addPage(view);

			} 
		});
		 
		 view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			
			@Override
			public void onViewDetachedFromWindow(View v) {
				onPageVisibiltyChange.removePage(v);
				
			}
			
			@Override
			public void onViewAttachedToWindow(View v) {
				onPageVisibiltyChange.addPage(v);
			
			}
		});
	
	}

	/**
	 * Static and shared by every instance; it is null until setOnPageVisibiltyListener runs.
	 */
	public static OnPageVisibiltyChange onPageVisibiltyChange;
	
	// page change listner
	public static void setOnPageVisibiltyListener(OnPageVisibiltyChange pageVisibiltyChange)
	{
		onPageVisibiltyChange=pageVisibiltyChange;
	}

	
	/**
	 * Binds a freshly built view to the new id and sets WeatherMainActivity as the component to
	 * open. It then fills the clock on all bound views and starts a weather fetch.
	 */
	public void bindWidget(int appWidgetId) 
	{
		ViewProvider viewProvider= new ViewProvider(context);
		View weatherView =viewProvider.getWeatherView(context);
		megaWidgetManager.bindAppWidget(appWidgetId, weatherView);
		 ComponentName info = new ComponentName(context,WeatherMainActivity.class);
		 megaWidgetManager.setPendingComponentNameInfo(appWidgetId, info);
		 updateTimeWidget();
		 getWeather();
	}
	
	
	public void getWeather()
	{
		// There is no default, so null means no woeid has been stored yet.
		String city_woeid = prefs.getString(TEMP_WOEID, null);

		// No saved woeid: look it up from the current location
		if (city_woeid == null) {
			// The preference is reread right after the call; if still null, the task runs with
			// null and takes the no-woeid branch.
			new CurrentLocation(context).getWoeid();
			city_woeid = prefs.getString(TEMP_WOEID, null);
		}

		final AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() 
		{
			@Override
			protected Void doInBackground(String... params)
			{
				String woeid = params[0];
				// Runs on every fetch, so the static WeatherMainActivity.daypart is refreshed each
				// time.
				calculateDayPart();
				String tempUnit = prefs.getString(TEMP_UNIT,TEMP_DEFAULT_UNIT);

				if (woeid != null) 
				{
				// The listener stores and repaints only when a condition description arrived; a
				// null result leaves the previous values on screen.
				YahooClient.getWeather(woeid,tempUnit,context, new YahooClient.WeatherClientListener() 
					{
						
						

						@Override
						public void onWeatherResponse(Weather currentWeather) 
						{
							if(currentWeather!=null && currentWeather.condition.description!=null)
							{
								setWeather(currentWeather);
								updateWeatherWidget();
							}
						}
						
					});

				

				}// if end otherwise city woeid null
				else 
				{
					// With no woeid, the description becomes "Set location" when online and a
					// blank space when offline.
					if (checkInternetConnection(context))
					{
						weatherDes="Set location";
					} else 
					{
						weatherDes =" ";
					}
				}// else end
				
				return null;
				}// do in background end

			@Override
			protected void onPostExecute(Void result) 
			{
				super.onPostExecute(result);

				// Repaints after every run, so the no-woeid message reaches the widget; the
				// YahooClient listener repaints again when its own response arrives.
				updateWeatherWidget();
			}

		};//async Task End
		
		 
	      // From Honeycomb on, plain execute uses a serial executor, so the pool executor keeps
	      // this task from queuing behind other tasks.
	      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
	      {

	    	  task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					city_woeid);
			} 
	      else
			task.execute(city_woeid);
	}

	
    /**
     * Buckets the current hour: 3–8 gives 1, 9–14 gives 2, 15–20 gives 3, and 21–23 or 0–2 gives
     * 4. For example, 14:59 gives 2 and 02:00 gives 4. The result is also written to
     * WeatherMainActivity.daypart.
     */
    public int calculateDayPart()
    {
	Calendar c = Calendar.getInstance(); 
	int hour=c.get(Calendar.HOUR_OF_DAY);
	
	int dayPart=1;
	   
	if(hour>=3&&hour<9)
	{
	          //1 morning
                  dayPart=1;
                  
         }else if(hour>=9&&hour<15)
         {
        	 //2 afternoon
        	 dayPart=2;
         
         }else if(hour>=15&&hour<21)
         {
        	 //3 evening
        	 dayPart=3;
        	 
         }else
         {
        	 //4 night
        	 dayPart=4;
         }
         
    WeatherMainActivity.daypart=dayPart;
    return dayPart;
    }
    
    
	public void setWeather(Weather currentWeather) 
	{
		if (currentWeather != null)
		{
			// Stored location is not painted by updateWeatherView.
			temp = String.valueOf(currentWeather.condition.temp);
			tempUnit = currentWeather.units.temperature;// optional
			weatherDes = currentWeather.condition.description;
			location=currentWeather.location.name;
			code=currentWeather.condition.code;
			
		} else 
		{
				// The getWeather listener never reaches this branch, because it checks for null
				// before calling.
				weatherDes = "Data not found";
		}
	}
	
	
	/**
	 * Returns true only when an active network exists and is both available and connected; any
	 * exception gives false.
	 */
	public static boolean checkInternetConnection(Context context) {
		boolean connected = false;
		try {
			ConnectivityManager connec = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if ((connec.getActiveNetworkInfo() != null)
					&& connec.getActiveNetworkInfo().isAvailable()
					&& connec.getActiveNetworkInfo().isConnected()) {
				connected = true;
			} else
				connected = false;
			return connected;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return connected;
	}
	
	/**
	 * Children are found through ThemeResourses ids so themed layouts work; a child the layout
	 * lacks is skipped, because setText and setDrawableBitmap ignore null views.
	 */
	private View updateWeatherView(View weatherView)
	{	
	
		// Rereading the color on each repaint makes a changed preference show on the next update.
		textColor = prefs.getInt(TEMP_TEXT_COLOR, Color.WHITE);
		
		TextView descr=(TextView)weatherView.findViewById(ThemeResourses.getLayoutResId("descrWeatherWidget",context));
		TextView temp=(TextView)weatherView.findViewById(ThemeResourses.getLayoutResId("tempWidget",context));
		TextView tempUnit=(TextView)weatherView.findViewById(ThemeResourses.getLayoutResId("tempUnitWidget",context));
		ImageView imageWeather=(ImageView)weatherView.findViewById(ThemeResourses.getLayoutResId("imgWeatherWidget",context));
		
		if (imageWeather != null) {
			// Raw pixels, not dp, so the icon is 80 px on every screen density.
			imageWeather.getLayoutParams().width = 80;
			imageWeather.getLayoutParams().height = 80;
		}
		 if(temp!=null)
		 temp.setTypeface(typeface);
	
		setText(weatherDes, descr);
		setText(this.temp, temp);
		
		setText(this.tempUnit, tempUnit);
		setDrawableBitmap(code, imageWeather);
		
		return weatherView;
	}
	/**
	 * Tries the theme's assets first. If that throws or yields null, it loads the same font file
	 * from the launcher's own assets.
	 */
	public void setTextTypeFace() 
	{
		
		try {
			typeface = Typeface.createFromAsset(
					ThemeResourses.getAssets(context),
					"weather_widget_font.otf");
		} catch (Exception e) {

			Log.d(TAG, "typeface Exception: " + e);
		}

		if (typeface == null)
			typeface = Typeface.createFromAsset(context.getAssets(),
					"weather_widget_font.otf");

		textColor = prefs.getInt(TEMP_TEXT_COLOR, Color.WHITE);

	}

	/**
	 * Finds the time, unit and date views, tags them onto the root, and writes the current time
	 * into each; any failure is logged and the view is returned unchanged.
	 */
	public View updateClockView(View weatherView) 
	{
		textColor = prefs.getInt(TEMP_TEXT_COLOR, Color.WHITE);

		try 
		{
		
			timeView = (TextView) weatherView.findViewById(ThemeResourses.getLayoutResId("time_View",context));
			timeUnitView = (TextView) weatherView.findViewById(ThemeResourses.getLayoutResId("time_unit_View",context));
			dateView = (TextView) weatherView.findViewById(ThemeResourses.getLayoutResId("date_View",context));
			
			// Tags are keyed by R.id while the lookups use theme ids, so whoever reads these tags
			// needs the R.id keys.
			weatherView.setTag(R.id.time_View,timeView);
			weatherView.setTag(R.id.time_unit_View,timeUnitView);
			weatherView.setTag(R.id.date_View,dateView);
			

			setClockText(Time_Format, timeView);
			setClockText(Time_Unit_Format, timeUnitView);
			setClockText(Date_Format, dateView);

			if (timeView != null)
				timeView.setTypeface(typeface);

		} 
		catch (Exception e) 
		{
			Log.d(TAG, "Exception: " + e);
			e.printStackTrace();
		}
		
		return weatherView;

	}

	/**
	 * Set by each updateClockView call, so they hold the views of whichever widget was updated
	 * last.
	 */
	TextView timeView, timeUnitView, dateView;

	/**
	 * Ensures unRegisterClock runs only after registerClock on this instance, and only once per
	 * registration.
	 */
	boolean isRegistered;
	
	/**
	 * Fills the clock right away, then registers the view's clock with the page listener.
	 */
	public void startClockService(View weatherView)
	{
		updateClockView(weatherView);
		isRegistered=true;
		
		onPageVisibiltyChange.registerClock(weatherView);
	}
	public void stopClockService()
	{
		try{
		if(isRegistered)
		{
			isRegistered=false;
			onPageVisibiltyChange.unRegisterClock();
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	void setTextSize(int size, TextView textView) 
	//Supplies the text size to be used in display units. 
	{
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

	}

	public void setClockText(String format, TextView textView) 
	//Formats the current time with the given pattern and shows it in the view.
	{
		if (textView != null) {
			// For example, the pattern "hh:mm" at 14:05 gives "02:05", and " aa" gives " PM".
			String s = (String) DateFormat.format(format, Calendar.getInstance());

			textView.setTypeface(typeface);
			textView.setTextColor(textColor);

			textView.setText(s);
		}
	}
	
	
	public static int convertDiptoPix(Context context, float dp)
	// Converts a dp value to pixels.
	{
		// For example, 10 dp at density 2.0 gives 20 px; the cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * Zero-pads to two digits: 5 gives "05", 12 gives "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Turns a 24-hour hour into a 12-hour one: 13 gives "01", 12 stays "12", 0 gives "00".
	 */
	public String convertToNormal(int c) {
		if (c > 12)
			c = c - 12;
		return pad(c);
	}
	
	private void setDrawableBitmap(int code,
			ImageView imageView) {

		if (imageView != null) {

			// Codes 0–47 load the drawable "weather_<code>", e.g. 32 loads weather_32. Any other
			// code, including the initial -1, clears the image.
			if (code >= 0 && code <= 47) {
				// if code is valid code then only

				int iconId = context.getResources().getIdentifier(
						"weather_" + code, "drawable", context.getPackageName());
				// Get Bitmap Image from resources
				Bitmap src = BitmapFactory.decodeResource(context.getResources(),
						iconId);

				Paint paint = new Paint();
				// SRC_IN keeps the icon's alpha and replaces its color, so only opaque pixels take
				// textColor.
				ColorFilter filter = new PorterDuffColorFilter(textColor,
						PorterDuff.Mode.SRC_IN);
				paint.setColorFilter(filter);

				// Get New Bitmap
				Bitmap desBitmap = Bitmap.createBitmap(src);

				// Get Modifiable Bitmap
				Bitmap tempBitmap = desBitmap.copy(Bitmap.Config.ARGB_8888, true);
				// A Canvas needs a mutable bitmap, which is why the mutable ARGB_8888 copy is made
				// first.
				Canvas canvas = new Canvas(tempBitmap);

				// Apply color
				canvas.drawBitmap(tempBitmap, 0, 0, paint);

				imageView.setImageBitmap(tempBitmap);

			}// otherwise set blank
			else{
				imageView.setImageBitmap(null);
			}
		}// if end
	}

	/**
	 * Applies the shared typeface and current textColor before the text; a null view is ignored.
	 */
	public void setText(String content, TextView textView) {
		if (textView != null) {
			textView.setTypeface(typeface);
			textView.setTextColor(textColor);
			textView.setText(content);
		}
	}

	/**
	 * Refreshes only the clock parts of the existing views, leaving weather text as it is, and
	 * runs attachView on each one again.
	 */
	public void updateTimeWidget() 
	{
		
		int[] allWidgetIds = megaWidgetManager.getAppWidgetIds(thisWidget);	

		for (int widgetId : allWidgetIds) 
		{
			View weatherView = megaWidgetManager.getAppWidgetViews(widgetId);
			
			if (weatherView != null)
			{

				updateClockView(weatherView);

				// Instruct the widget manager to update the widget
				megaWidgetManager.updateAppWidget(widgetId, weatherView);
				
				attachView(weatherView);
				
			}
		}

	}
}
