/*
 * Builds and refreshes an animated analog clock widget view for the launcher's own widget host.
 * updateValues reads theme resources and shared preferences (label visibility and colour, font,
 * icon size, icon base and foreground) into instance fields. updateClockView applies those fields
 * to the inflated layout, wires attach and detach callbacks and starts the clock ticking.
 * bindWidget creates a new view for a widget id, while updateWidget rewrites the views already
 * hosted for a component. The static setters must run first: setOnPageVisibiltyListener supplies
 * the page callback used on attach and detach, and setClockComponent supplies the component
 * recorded for each bound id.
 */
package com.home.mega.launcher.widget.clockwidget;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.home.mega.launcher.LauncherApplication;
import com.home.mega.launcher.OnPageVisibiltyChange;
import com.home.mega.launcher.R;
import com.home.mega.launcher.ThemeResourses;
import com.home.mega.launcher.settings.AppIconSizeActivity;
import com.home.mega.launcher.settings.HomeScreenSetFrag;
import com.home.mega.launcher.settings.IconSetFrag;
import com.home.mega.launcher.widget.MegaWidgetManager;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import rm.com.clocks.CustomAnalogClock;

public class AnimClockWidget
{
    int clockSize;
    int textColor;
    Resources resources;
    Bitmap backgroundBitmap;
    Bitmap forgroundBitmap;
    boolean showLabel;
    boolean showBase;
    private Typeface textFont;
    float innerIconSize;
    private List<Bitmap> backgroundArray;
    private SharedPreferences prefs;
    /**
     * When true, the clock gets no base bitmap behind it; updateClockView sets a background only
     * when showBase is on and this is false.
     */
    boolean iconBack = true;
    boolean iconFront = false;
    String TAG = "Launchers.AnimClockWidget";
    MegaWidgetManager kiteWidgetManager;
    boolean afterClock = false;
    /**
     * Shared by all instances; bindWidget stores it as the pending component of each new id, so
     * setClockComponent has to be called before binding.
     */
    static ComponentName componentName;
    ComponentName thisWidget;
    /**
     * Called without a null check from the attach and detach listener, so it must be set before
     * any clock view attaches to a window.
     */
    public static OnPageVisibiltyChange onPageVisibiltyChange;
    static Handler handler;
    static Bitmap clockBitmap;
    Context mContext;

    public AnimClockWidget(Context context)
    {
        this.mContext = context;
        prefs = mContext.getSharedPreferences(LauncherApplication.getSharedPreferencesKey(), Context.MODE_PRIVATE);
        kiteWidgetManager = MegaWidgetManager.getInstance();
        thisWidget = new ComponentName(mContext, MegaAnimClockWidgetProvider.class);
    }

    /**
     * Decodes a resource drawable id and scales it to a square clockSize plus 4 pixels wide, e.g.
     * 104 by 104 when clockSize is 100, matching the clock's layout size. Returns null when
     * resources is null or the id does not decode. clockSize is read as it stands, so updateValues
     * should run first.
     */
    public Bitmap getBackgroundBitmap(int backgroundIcon, Resources resources)
    {
        Bitmap scaledBitmap = null;
        Bitmap bitmap = null;
        if (resources != null)
        {
            bitmap = BitmapFactory.decodeResource(resources, backgroundIcon);
        }
        if (bitmap != null)
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, clockSize + 4 , clockSize + 4 , true);
        return scaledBitmap;
    }

    /**
     * Re-applies current settings to every view already hosted for the given component; ids whose
     * view is null are skipped rather than re-inflated.
     */
    public void updateWidget(ComponentName currentWidget)
    {
        int[] appWidgetIds = kiteWidgetManager.getAppWidgetIds(currentWidget);
        for (int appWidgetId : appWidgetIds)
        {
            View view = kiteWidgetManager.getAppWidgetViews(appWidgetId);
            if (view != null)
            {
                kiteWidgetManager.updateAppWidget(appWidgetId, updateClockView(view));
            }
        }
    }

    public static void setClockComponent(ComponentName clockComponent)
    {
        componentName = clockComponent;
    }

    /**
     * Inflates a fresh clock layout, configures it and hands it to the manager for this id, then
     * records the static component as this id's pending component.
     */
    public void bindWidget(int appWidgetId)
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.animated_clock_widget, null);
        kiteWidgetManager.bindAppWidget(appWidgetId, updateClockView(view));
        kiteWidgetManager.setPendingComponentNameInfo(appWidgetId, componentName);
    }

    public static void setOnPageVisibiltyListener(OnPageVisibiltyChange pageVisibiltyChange)
    {
        onPageVisibiltyChange = pageVisibiltyChange;
    }

    public void updateValues()
    {
        resources = ThemeResourses.getResourses(mContext);
        showLabel = prefs.getBoolean(HomeScreenSetFrag.SHOW_ICON_LABEL, true);
        showBase = prefs.getBoolean(HomeScreenSetFrag.SHOW_ICON_BASE, true);
        textColor = prefs.getInt(IconSetFrag.APP_LABEL_COLOR, 0xffffffff);
        int defaultIconSize = (int) mContext.getResources()
                .getDimension(R.dimen.app_icon_size);
        // A stored size of zero or less falls back to the dimension-resource default.
        clockSize = prefs.getInt(AppIconSizeActivity.ICON_SIZE, defaultIconSize);
        if (clockSize <= 0)
            clockSize = defaultIconSize;
        // Index 0 means the default typeface; any other index n loads the asset named at
        // fontFiles[n - 1], so index 2 uses the second entry.
        int typefaceIndex = prefs.getInt(IconSetFrag.APP_LABEL_FONT, 0);
        textFont = Typeface.DEFAULT;
        if (typefaceIndex != 0)
        {
            final String[] fontFiles = mContext.getResources().getStringArray(R.array.font_files);
            textFont = Typeface.createFromAsset(mContext.getAssets(), fontFiles[typefaceIndex - 1]);
        }

        if(showBase)
        {
            innerIconSize = prefs.getFloat("app_inner_icon_size", 0.8f);
            int defaultIdIconBase[] = ThemeResourses.getBackgroundList();
           backgroundBitmap = null;
            if (defaultIdIconBase != null && defaultIdIconBase.length > 0)
            {
                backgroundBitmap = getBackgroundBitmap(defaultIdIconBase[0],
                        resources);
                // Defaults to true, so the base bitmap is drawn only once custom_clock has been
                // stored as false.
                iconBack = prefs.getBoolean("custom_clock", true);
            }
            // The preference holds comma-separated resource ids, e.g. "12,34" gives two tokens and
            // only the first is used. An empty string gives no tokens and leaves forgroundBitmap
            // null, and a non-numeric token makes parseInt throw NumberFormatException.
            String prefIconFront = prefs.getString("forgroundlist", "");
            StringTokenizer tkn = new StringTokenizer(prefIconFront, ",");
            int totalFrontTokens = tkn.countTokens();
            int frontTokens[] = new int[totalFrontTokens];
            for (int k = 0; k < totalFrontTokens; k++)
            {
                if (tkn.hasMoreTokens())
                    frontTokens[k] = Integer.parseInt(tkn.nextToken());
            }

            forgroundBitmap = null;
            if (frontTokens.length > 0)
            {
                forgroundBitmap = getBackgroundBitmap(frontTokens[0],
                        resources);
                iconFront = true;
            }
        }
        else
        {
            // With the base turned off, the inner icon is hidden and no background is drawn,
            // whatever the stored lists hold.
            iconFront = false;
            iconBack = true;

        }
    }

    public View updateClockView(View widgetView)
    {
        // Settings are reloaded on every call, so a refresh through updateWidget picks up changed
        // preferences and theme.
        updateValues();
        CustomAnalogClock analogclock = (CustomAnalogClock) widgetView.findViewById(R.id.analog_clock);
        analogclock.setClockSize(clockSize);
        analogclock.setBottomPadding((int) prefs.getFloat("clock_bottom_padding", 0.0f));
        if (prefs.getBoolean("clock_center_circle", false))
        {
            analogclock.setClockCenter(ThemeResourses.getResourseDrawable("clock_center", mContext));
        }
        Drawable faceDrawable = ThemeResourses.getResourseDrawable("clock",mContext);
        Drawable hourHand = ThemeResourses.getResourseDrawable("hourhand",mContext);
        Drawable minuteHand = ThemeResourses.getResourseDrawable("minhand",mContext);
        Drawable secondHand = ThemeResourses.getResourseDrawable("secondhand",mContext);
        analogclock.setFace(faceDrawable);
        analogclock.setHands(hourHand, minuteHand, secondHand);
        // Uses the same clockSize + 4 as getBackgroundBitmap, so the base and foreground bitmaps
        // fill the clock exactly.
        analogclock.getLayoutParams().height = clockSize + 4 ;
        analogclock.getLayoutParams().width = clockSize + 4 ;
        ImageView innerIcon = (ImageView) widgetView.findViewById(R.id.forground_image);
        if (iconFront) {
            innerIcon.setImageBitmap(forgroundBitmap);
            innerIcon.setVisibility(View.VISIBLE);
        } else {
            innerIcon.setImageBitmap(null);
            innerIcon.setVisibility(View.GONE);
        }
        // Worked case: showBase on and custom_clock stored false gives iconBack false, so the
        // scaled base bitmap is drawn; any other combination clears the background.
        if (showBase && !iconBack)
            analogclock.setBackgroundDrawable(new BitmapDrawable(
                    backgroundBitmap));
        else
            analogclock.setBackgroundDrawable(null);
        TextView label = (TextView) widgetView.findViewById(R.id.clocks_time);
        label.setTextColor(textColor);
        label.setTypeface(textFont);
        // INVISIBLE rather than GONE keeps the label's space, so the clock does not shift when
        // labels are toggled.
        if (!showLabel)
            label.setVisibility(View.INVISIBLE);
        else
            label.setVisibility(View.VISIBLE);
        // Attaching registers the clock view with the page-visibility callback; detaching
        // unregisters it and stops auto-update, so a clock that is off screen stops ticking.
        analogclock.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onPageVisibiltyChange.addPage(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                onPageVisibiltyChange.removePage(v);
                stopClock((CustomAnalogClock) v);
            }
        });
        startClock(analogclock);
        return widgetView;
    }

    public void startClock(CustomAnalogClock analogClock)
    {
        analogClock.setAutoUpdate(true);
    }


    /**
     * Stops every key in the page map that is a CustomAnalogClock; other views in the map are left
     * running and the map itself is not changed.
     */
    public void stopAllClocks(HashMap<View,Integer> pages){
        Set<View> keys = pages.keySet();
        for(Object viewKey : keys)
        {
            if(viewKey instanceof CustomAnalogClock)
            stopClock((CustomAnalogClock) viewKey);
        }
    }
    public void stopClock(CustomAnalogClock analogClock)
    {
        analogClock.stopAutoUpdate();
    }

}
