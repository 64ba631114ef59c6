/*
 * Drives a launcher home-screen RAM booster widget as a single shared instance built on the
 * RAMBooster base class. Binding or refreshing the widget reads icon settings from shared
 * preferences and sizes the booster layout and its arc chart. It then starts a scan whose result
 * is drawn on the arc as a used-memory percentage. Tapping the booster drains the arc to zero and
 * then starts a clean; the clean listener swaps in a boost GIF, and when a GIF loop ends the
 * booster reappears, a toast reports the freed amount and the arc is redrawn. Views, sizes, colors
 * and RAM figures live in fields shared by these callbacks, so updateCustomView must run before
 * the series is created or any event is drawn.
 */
package com.home.mega.launcher.widget.rambooster;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.home.mega.launcher.Launcher;
import com.home.mega.launcher.LauncherApplication;
import com.home.mega.launcher.OnScreenChanged;
import com.home.mega.launcher.R;
import com.home.mega.launcher.ThemeResourses;
import com.home.mega.launcher.settings.AppIconSizeActivity;
import com.home.mega.launcher.settings.HomeScreenSetFrag;
import com.home.mega.launcher.settings.IconSetFrag;
import com.home.mega.launcher.widget.MegaWidgetManager;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.DecoDrawEffect;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import com.ram.speed.booster.RAMBooster;
import com.ram.speed.booster.interfaces.CleanListener;
import com.ram.speed.booster.interfaces.ScanListener;
import com.ram.speed.booster.utils.ProcessInfo;

import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MegaRamBooster extends RAMBooster {
    /**
     * The one shared instance; getInstance creates it on the first call and returns it afterwards.
     */
    private static MegaRamBooster megaRamBooster;
    MegaWidgetManager megaWidgetManager;

    ComponentName thisWidget;

    int mAppWidgetId;
    View view;
    Launcher mLauncher;
    public RelativeLayout rambooster;

    ImageView zoomView;
    RelativeLayout booster;
    TextView textPercentage;
    /**
     * Used-memory share from 0 to 100 from the latest scan or clean; mScannedRam is free memory at
     * the last scan, mAvailableRam is free memory after the last clean, and the gap between them
     * is what the boost toast reports.
     */
    float mPercentage;
    long mTotalRam, mScannedRam, mAvailableRam;
    private DecoView mDecoView;
    private int mSeries1Index;
    /**
     * Top of the arc series range, so a series value reads directly as a percent.
     */
    private final float mSeriesMax = 100f;

    Context mContext;

    int iconSize;
    float innerIconSize;
    Bitmap backgroundBitmap;
    int textColor;
    private Typeface textFont;

    int progressBarColor1, progressBarColor2;
    int progressTextColor;
    GifImageView boostAnimation;
    GifDrawable gifDrawable;

    boolean showLabel, showBase;
    Resources resources;

    String TAG = "MegaRamBooster";
    /**
     * isScanning is true from scan start until its result has been posted; isSeriesReset is the
     * flag that the next scan result passes to createEvents.
     */
    public boolean isScanning,isSeriesReset;

    /**
     * True unless the theme supplies booster backgrounds; in that case it follows the
     * custom_booster preference, and false selects the theme background path in updateCustomView.
     */
    boolean iconBack = true;
    SharedPreferences preferences;
    private List<Bitmap> backgroundArray;

    private Typeface tf;
    public static OnScreenChanged onScreenChanged;

    /**
     * Private so instances only come from getInstance; registers both listeners with the base
     * class so scans and cleans report back here, and tries to take the launcher, which the
     * listeners fetch again later if it is still null.
     */
    private MegaRamBooster(Context context) {
        super(context);
        mContext = context;
        megaWidgetManager = MegaWidgetManager.getInstance();
        preferences = mContext.getSharedPreferences
                (LauncherApplication.getSharedPreferencesKey(), Context.MODE_PRIVATE);
        setScanListener(scanListener);
        setCleanListener(cleanListener);
        thisWidget = new ComponentName(mContext, MegaRamBoosterProvider.class);
        mLauncher=megaWidgetManager.getmLauncher();
    }

    /**
     * The context from the first call is the one kept; contexts passed on later calls are ignored.
     */
    public static MegaRamBooster getInstance(Context context) {
        if (megaRamBooster == null) {
            megaRamBooster = new MegaRamBooster(context);
        }
        return megaRamBooster;
    }

    /**
     * Static, so one callback is shared by every binding; it must be set before a booster layout
     * attaches to a window, because the attach listener calls it.
     */
    public static void setOnScreenChanged(OnScreenChanged onScreenChanged) {
        MegaRamBooster.onScreenChanged = onScreenChanged;
    }

    /**
     * Reloads all appearance settings from preferences and the theme on each view update, so
     * changed settings take effect on the next refresh.
     */
    public void updateValues(){
        resources = ThemeResourses.getResourses(mContext);
        showLabel = preferences.getBoolean(HomeScreenSetFrag.SHOW_ICON_LABEL,true);
        showBase = preferences.getBoolean(HomeScreenSetFrag.SHOW_ICON_BASE,true);
        textColor = preferences.getInt(IconSetFrag.APP_LABEL_COLOR, Color.WHITE);
        int defaultIconSize=(int) mContext.getResources().getDimension(R.dimen.app_icon_size);
        iconSize = preferences.getInt(AppIconSizeActivity.ICON_SIZE,defaultIconSize);
        // A stored size of zero or less falls back to the dimension resource.
        if(iconSize<=0){
            iconSize = defaultIconSize;
        }
        int font = preferences.getInt(IconSetFrag.APP_LABEL_FONT, 0);
        textFont = Typeface.DEFAULT;
        // Font preference 0 means the default typeface; any other value n picks entry n-1 of the
        // font file array, so 1 selects the first file.
        if (font != 0) {
            String[] fonts = mContext.getResources().getStringArray(R.array.font_files);
            textFont = Typeface.createFromAsset(mContext.getAssets(), fonts[font - 1]);
        }
        tf = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Medium.ttf");

        innerIconSize = preferences.getFloat("app_inner_icon_size", 0.8f);
        int[] backgroundArray = ThemeResourses.getBackgroundList();
        progressBarColor1 = preferences.getInt("progress_bar_1", Color.parseColor("#00ff00"));
        progressBarColor2 = preferences.getInt("progress_bar_2", Color.parseColor("#ff0000"));
        // Reset on each call so that a theme without backgrounds keeps no bitmap or custom flag
        // left over from the previous theme.
        backgroundBitmap = null;
        iconBack = true;
        progressTextColor = preferences.getInt("progress_color", Color.DKGRAY);
        if(backgroundArray!=null&&backgroundArray.length>0) {
            backgroundBitmap = getBackgroundBitmap(backgroundArray[0], resources);
            iconBack = preferences.getBoolean("custom_booster", false);
            // With theme backgrounds present and custom_booster off, the percentage text is forced
            // to white over the theme art.
            if(!iconBack){
                progressTextColor = Color.WHITE;
            }
        }
    }

    /**
     * Decodes with the given themed Resources and scales to a square 4 px wider than the icon,
     * e.g. 104 px for an iconSize of 100; returns null when resources is null or decoding yields
     * nothing.
     */
    public Bitmap getBackgroundBitmap(int resourse, Resources resources){
        Bitmap bitmap = null;
        if (resources != null) {
            bitmap = BitmapFactory.decodeResource(resources, resourse);
        }
        if(bitmap!=null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, iconSize + 4, iconSize + 4, true);
        }
        return bitmap;
    }

    /**
     * Scales to a size-by-size square whatever the source aspect ratio, wrapped with the app's own
     * resources.
     */
    public Drawable getScaledIcon(Bitmap bitmap,int size){
        return new BitmapDrawable(mContext.getResources(), Bitmap.createScaledBitmap(bitmap, size, size, true));
    }

    /**
     * Fills in a freshly inflated or bound booster view: sizes the booster to iconSize, picks
     * background, text shadow and colors, wires the tap handler, and ends by starting a scan whose
     * result redraws the arc. It also repoints the booster, textPercentage, mDecoView and
     * rambooster fields at this view, and later callbacks use those fields.
     */
    public View updateCustomView(View view) {
        updateValues();
        booster = (RelativeLayout) view.findViewById(R.id.booster_layout);
        booster.getLayoutParams().height = iconSize;
        booster.getLayoutParams().width = iconSize;
        // Reports the booster to onScreenChanged each time it is attached to a window.
        booster.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onScreenChanged.setBoosterScreen(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        textPercentage = (TextView) view.findViewById(R.id.textPercentage);
        int innerSize;
        if (!iconBack) {
            // Theme background, falling back to the themed booster drawable
            if (backgroundBitmap == null) {
                Drawable drawable = ThemeResourses.getResourseDrawable("booster", mContext);
                backgroundBitmap = ((BitmapDrawable) drawable).getBitmap();
            }
            booster.setBackgroundDrawable(getScaledIcon(backgroundBitmap, iconSize));
            // For example, iconSize 100 and innerIconSize 0.8 gives 80: a 78 px arc, 20 px text
            // and a line width of 6.4.
            innerSize = (int) (iconSize * innerIconSize);
            textPercentage.setShadowLayer(1, 1, 1, Color.BLACK);
        } else {
            // The non-theme path always uses the themed booster drawable; the cast requires it to
            // be a BitmapDrawable.
            Drawable drawable = ThemeResourses.getResourseDrawable("booster", mContext);
            Bitmap b = ((BitmapDrawable) drawable).getBitmap();
            booster.setBackgroundDrawable(getScaledIcon(b, iconSize));
            innerSize = (int) (iconSize * innerIconSize);
            textPercentage.setShadowLayer(1, 1, 1, Color.WHITE);
        }

        mDecoView = (DecoView) view.findViewById(R.id.dynamicArcView);
        // The arc is 2 px smaller than the inner area on each axis.
        mDecoView.getLayoutParams().height = innerSize-2;
        mDecoView.getLayoutParams().width = innerSize-2;
        textPercentage.setTextSize(TypedValue.COMPLEX_UNIT_PX,innerSize*0.25f);
        textPercentage.setTypeface(tf);
        textPercentage.setTextColor(progressTextColor);
        booster.setOnClickListener(onClickListener);
        // Taken from each view, so the boost GIF goes into the layout bound last.
        rambooster = (RelativeLayout) view.findViewById(R.id.rambooster);
        TextView label = (TextView) view.findViewById(R.id.booster_label);
        label.setTextColor(textColor);
        label.setTypeface(textFont);
        if(!showLabel){
            label.setVisibility(View.INVISIBLE);
        }else{
            label.setVisibility(View.VISIBLE);
        }
        // Before createDataSeries has run, as on a first bind, the chart has no series, so only
        // later refreshes resize an existing arc line.
        if (!mDecoView.isEmpty()) {
            mDecoView.getSeriesItem(mSeries1Index).setLineWidth(innerSize * 0.08f);
        }
        // The result arrives in scanListener, which draws it using the current isSeriesReset.
        startScan(true);
        return view;
    }

    public ComponentName getComponentName() {
        return thisWidget;
    }

    /**
     * Stores the reset flag for the scan that each refresh triggers.
     */
    public void updateWidget(boolean isSeriesReset) {
        this.isSeriesReset = isSeriesReset;
        int[] appWidgetIds = megaWidgetManager.getAppWidgetIds(this.thisWidget);

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int appWidgetId : appWidgetIds) {
            // A provider id is adopted only when none is stored; every pass then refreshes the
            // stored id, so that id is the one whose view gets rebuilt.
            if(this.mAppWidgetId==0){
                this.mAppWidgetId=appWidgetId;
            }
            view = megaWidgetManager.getAppWidgetViews(this.mAppWidgetId);

            // Refresh the bound widget view
            if(view!=null)
            megaWidgetManager.updateAppWidget(this.mAppWidgetId, updateCustomView(view));
        }
    }

    /**
     * Runs when a loop of the boost GIF completes: scales the booster back in, reports the freed
     * memory and redraws the arc with a reset.
     */
    AnimationListener animationListener = new AnimationListener() {
        @Override
        public void onAnimationCompleted(int loopNumber) {
            final Animation animScale = AnimationUtils.loadAnimation(mContext, R.anim.scale);
            booster.startAnimation(animScale);
            animScale.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The booster reappears and the GIF leaves the layout as the scale-in begins,
                    // so the two never show together.
                    booster.setVisibility(View.VISIBLE);
                    boostAnimation.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Equal figures mean the clean freed nothing; otherwise the gap is shown as a positive
            // number, e.g. scanned 1000 and cleaned 1300 gives "Freed up: 300Mb memory".
            if (mScannedRam == mAvailableRam) {
                showToast("Your phone is optimized");
            } else {
                showToast(String.format(Locale.US, "Freed up: %dMb memory",
                        Math.abs(mScannedRam - mAvailableRam)));
            }
            // Makes the post-clean figure the baseline for the next boost's comparison.
            mScannedRam = mAvailableRam;
            float percentage = mPercentage;
            // Recomputed from post-clean RAM, e.g. total 4000 with 1300 available gives 67.5; with
            // a total of 0 the last stored percentage is reused.
            if (mTotalRam > 0) {
                percentage = ((mTotalRam - mAvailableRam) * 100.0f) / mTotalRam;
            }
            createEvents(percentage,true);
        }
    };

    /**
     * The view must go through updateCustomView first, since createDataSeries adds its series to
     * the mDecoView that call sets.
     */
    public void bindWidget(int appWidgetId) {
        this.mAppWidgetId = appWidgetId;
        View view = LayoutInflater.from(mContext).inflate(R.layout.rambooster_layout, null);

        megaWidgetManager.bindAppWidget(mAppWidgetId, updateCustomView(view));
        createDataSeries(view);
    }


    ScanListener scanListener = new ScanListener() {
        @Override
        public void onStarted() {
            isScanning=true;
        }

        // Converts free and total memory to a used percentage, e.g. 1000 free of 4000 gives 75,
        // and redraws the arc on the launcher's UI thread; when no launcher can be obtained the
        // arc is not redrawn.
        @Override
        public void onFinished(long available, long total, List<ProcessInfo> processes) {
            mScannedRam = available;
            mTotalRam = total;
            mPercentage = ((mTotalRam - mScannedRam) * 100.0f) / mTotalRam;
            if(mLauncher==null) {
                mLauncher = megaWidgetManager.getmLauncher();
            }
            if(mLauncher!=null) {
                mLauncher.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        createEvents(mPercentage,isSeriesReset);
                    }
                });
            }
            // Cleared once the redraw is posted, not when it runs.
            isScanning=false;
        }
    };

    CleanListener cleanListener = new CleanListener() {
        // Builds the boost GIF on the UI thread; nothing is shown when no launcher can be
        // obtained.
        @Override
        public void onStarted() {
            if(mLauncher==null) {
                mLauncher = megaWidgetManager.getmLauncher();
            }
            if(mLauncher!=null)
            mLauncher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    booster.setVisibility(View.INVISIBLE);
                    // The last boost's GIF, hidden when it ended, makes way for this one.
                    rambooster.removeView(boostAnimation);
                    boostAnimation = new GifImageView(mContext);
                    boostAnimation.setImageResource(R.drawable.boost_animation);
                    gifDrawable = (GifDrawable) boostAnimation.getDrawable();
                    // The GIF is sized to the icon and centered horizontally in the container; its
                    // loop-completion listener drives the rest of the boost.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconSize,
                            iconSize);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, rambooster.getId());
                    boostAnimation.setLayoutParams(params);
                    rambooster.addView(boostAnimation);

                    gifDrawable.addAnimationListener(animationListener);
                }
            });
        }

        // Only records the post-clean figures; the toast and arc redraw wait until a GIF loop
        // finishes and read them then.
        @Override
        public void onFinished(long available, long total) {
            mAvailableRam = available;
            mTotalRam = total;
            mPercentage = ((mTotalRam - mAvailableRam) * 100.0f) / mTotalRam;
        }
    };
    /**
     * A tap drains the arc to 0 over one second after a 100 ms delay, with the anticipate
     * interpolator pulling it back slightly first, and starts the clean only when that drain ends.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
                mDecoView.addEvent(new DecoEvent.Builder(0f)
                        .setIndex(mSeries1Index)
                        .setDelay(100)
                        .setDuration(1000)
                        .setInterpolator(new AnticipateInterpolator())
                        .setListener(new DecoEvent.ExecuteEventListener() {
                            @Override
                            public void onEventStart(DecoEvent event) {

                            }
                            @Override
                            public void onEventEnd(DecoEvent event) {
                                startClean();
                            }
                        })
                        .build());
        }
    };

    /**
     * With a reset, the arc is cleared and spirals out from 1050 ms for 1000 ms, so the move to
     * the target at 2050 ms starts just as the spiral ends; without a reset, the same delayed move
     * is queued on the current arc.
     */
    public void createEvents(float targetPercentage, boolean isSeriesReset) {
        if (mDecoView != null) {
            if (isSeriesReset) {
                mDecoView.executeReset();
                mDecoView.addEvent(
                        new DecoEvent.Builder(DecoDrawEffect.EffectType.EFFECT_SPIRAL_OUT)
                                .setIndex(mSeries1Index)
                                .setDuration(1000)
                                .setDelay(1050)
                                .build());
            }
            int color=progressBarColor1;
            // Above 85 the second progress color is used, so 86 shows progressBarColor2 while
            // exactly 85 keeps the first.
            if(targetPercentage>85){
                color=progressBarColor2;
            }
            mDecoView.addEvent(new DecoEvent.Builder(targetPercentage)
                    .setIndex(mSeries1Index)
                    .setColor(color)
                    .setDelay(2050)
                    .build());
        }
    }

    /**
     * Adds the single arc series, ranging from 0 to 100, starting at 0 and hidden at first; its
     * line width is based on the full iconSize, not the inner size used on later refreshes.
     */
    private void createDataSeries(View view) {
        final SeriesItem seriesItem = new SeriesItem.Builder(Color.parseColor("#00ff00"))
                .setRange(0, mSeriesMax, 0)
                .setLineWidth(iconSize * 0.08f)
                .setInitialVisibility(false)
                .build();
        seriesItem.addArcSeriesItemListener(new SeriesItem.SeriesItemListener() {
            @Override
            public void onSeriesItemAnimationProgress(float percentComplete, float currentPosition) {
                // Converts the animated position to a fraction of the range, e.g. position 75 of
                // 0–100 gives 0.75, shown as "75%" while the arc moves.
                float percentFilled = ((currentPosition - seriesItem.getMinValue()) / (seriesItem.getMaxValue() - seriesItem.getMinValue()));
                textPercentage.setText(String.format("%.0f%%", percentFilled * 100f));
            }

            @Override
            public void onSeriesItemDisplayProgress(float v) {

            }
        });
        mSeries1Index = mDecoView.addSeries(seriesItem);
    }

    /**
     * Needs mLauncher to be set; inflates the custom toast layout through the launcher and shows
     * it centered vertically for the long duration.
     */
    public void showToast(String message){
        LayoutInflater inflater = mLauncher.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup)mLauncher.findViewById(R.id.toast_layout_root));

        // set a message
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);

        Toast toast = new Toast(mLauncher.getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

}
