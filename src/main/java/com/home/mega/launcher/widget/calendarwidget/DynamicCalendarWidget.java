/*
 * Renders the launcher's calendar widget. It reads icon size, colours, fonts, theme bitmaps and
 * text-size factors from shared preferences and theme resources, then fills a calendar view's
 * image and text children with parts of today's date. updateCalendarView calls updateValues before
 * every render, so each refresh picks up the current settings. updateCalendarWidget reuses the
 * view each bound widget already holds, while updateWidget and bindWidget build a fresh view
 * through ViewProvider; all three hand the result to MegaWidgetManager. componentName is static
 * and set on its own by setCalendarComponent, so bindWidget records whatever was last set there.
 */
package com.home.mega.launcher.widget.calendarwidget;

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
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.home.mega.launcher.LauncherApplication;
import com.home.mega.launcher.R;
import com.home.mega.launcher.ThemeResourses;
import com.home.mega.launcher.settings.AppIconSizeActivity;
import com.home.mega.launcher.settings.HomeScreenSetFrag;
import com.home.mega.launcher.settings.IconSetFrag;
import com.home.mega.launcher.widget.MegaWidgetManager;
import com.home.mega.launcher.widget.weather.ViewProvider;

import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

public class DynamicCalendarWidget {
	
	
   /**
    * Render state loaded by updateValues; the view-building methods read these fields rather than
    * the preferences.
    */
   boolean showLabel, showBase;
   int calendarSize,   textColor;
   private Typeface textFont, typeface;
	   
   private List<Bitmap> backgroundArray;
   private SharedPreferences prefs ;
   static ComponentName componentName;
   MegaWidgetManager kiteWidgetManager;
   ComponentName thisWidget;
   static Handler handler;
   Context mContext;
   String TAG = "MegaWidget.DynamicCalendarWidget";
   
   Resources resources;
   float  innerIconSize;  
   /**
    * These are fractions of calendarSize, not pixels: with calendarSize 96 and dateSize 0.48 the
    * date text is 46.08 px.
    */
   float dateSize, monthSize, yearSize, daySize;

    int dateColor, monthColor, yearColor, dayColor;
    
    public static final String  Day_Format = "EEE";
    public static final String  Date_Format = "dd";
    public static final String  Month_Format = "MMM";
    public static final String  Year_Format = "yyyy";
    Bitmap backgroundBitmap, forgroundBitmap, maskBitmap;
    /**
     * iconBack true draws the plain themed calendar base with light text shadows; false draws the
     * theme background bitmap with dark shadows. iconFront says whether forgroundBitmap is laid
     * over the icon.
     */
    boolean iconBack = true, iconFront = false;


	   
   /**
    * Only resolves prefs, the widget manager and this provider's component; render values stay
    * unset until updateValues runs.
    */
   public DynamicCalendarWidget(Context context){
	   mContext=context;
	   prefs=context.getSharedPreferences(LauncherApplication.getSharedPreferencesKey(), Context.MODE_PRIVATE) ;
	   kiteWidgetManager = MegaWidgetManager.getInstance();
	   thisWidget = new ComponentName(context, MegaCalendarWidgetProvider.class);
	   		
	
  }
   
   
   /**
    * Re-renders each widget of this provider in place, using the view MegaWidgetManager already
    * stores; widgets with no stored view are skipped.
    */
   public void updateCalendarWidget(){
	   int[] allWidgetIds = kiteWidgetManager.getAppWidgetIds(thisWidget);   
       for (int widgetId : allWidgetIds) {
    	   View view = kiteWidgetManager.getAppWidgetViews(widgetId);
 		   if(view!=null){
 			   view=updateCalendarView(view);
 		   	   kiteWidgetManager.updateAppWidget(widgetId, view);	
 		   	   }
       }
   }
   
   /**
    * Unlike updateCalendarWidget, builds a new calendar view for each widget id, so it also covers
    * widgets that have no stored view yet.
    */
   public void updateWidget(){
	   int[] allWidgetIds = kiteWidgetManager.getAppWidgetIds(thisWidget);
	       
	       for (int widgetId : allWidgetIds) {
	    	   ViewProvider viewProvider = new ViewProvider(mContext);
	    	   
	    	   View view = viewProvider.getCalendarView(mContext);
	    	   if(view!=null){
	    		   view = updateCalendarView(view);
	    		   kiteWidgetManager.updateAppWidget(widgetId, view);
	    	   }
	       }
   }
		 
   /**
    * Kept static so that bindWidget, which runs on a new instance each time, can attach it as
    * pending component info.
    */
   public static void setCalendarComponent(ComponentName name){
	   componentName=name;
   }

	public void bindWidget(int widgetId){
		   ViewProvider viewProvider = new ViewProvider(mContext);			 
  	     View view = viewProvider.getCalendarView(mContext);
  	    kiteWidgetManager.bindAppWidget(widgetId, updateCalendarView(view));
  	  kiteWidgetManager.setPendingComponentNameInfo(widgetId, componentName);
  }
   
   
   
   /**
    * Loads every value the render needs, in order: calendarSize must be set before the
    * getBackgroundBitmap calls below, because they scale to it.
    */
   public void updateValues(){
	   resources= ThemeResourses.getResourses(mContext);
	   showLabel = prefs.getBoolean(HomeScreenSetFrag.SHOW_ICON_LABEL, true);
		 showBase = prefs.getBoolean(HomeScreenSetFrag.SHOW_ICON_BASE, true);
		 textColor = prefs.getInt(IconSetFrag.APP_LABEL_COLOR, Color.WHITE);
		int defaultIconSize =(int) mContext.getResources().getDimension(R.dimen.app_icon_size);
		 calendarSize = prefs.getInt(AppIconSizeActivity.ICON_SIZE, defaultIconSize);
		// A stored size of zero or less falls back to the app_icon_size dimension.
		if(calendarSize <= 0) calendarSize = defaultIconSize;
   	   		   	   
		int font = prefs.getInt(IconSetFrag.APP_LABEL_FONT, 0);
        textFont= Typeface.DEFAULT;
        // Index 0 keeps the default typeface; index k loads entry k-1 of font_files, so 2 picks
        // the second file.
        if(font!=0){
       	 String[] fontFiles = mContext.getResources().getStringArray(R.array.font_files);
       	 textFont= Typeface.createFromAsset(mContext.getAssets(), fontFiles[font -1]);
        }
        
        // Date text always uses this bundled font, whatever the label font setting is.
        typeface= Typeface.createFromAsset(mContext.getAssets(), "Roboto-Medium.ttf");
    	   
		innerIconSize = prefs.getFloat("app_inner_icon_size", 0.80f);
		
	      int[] background = ThemeResourses.getBackgroundList();

		  dateColor = prefs.getInt( "date_color", Color.DKGRAY);
	      monthColor = prefs.getInt("month_color",  Color.WHITE);
	      yearColor= prefs.getInt("year_color",  Color.WHITE);
	      dayColor = prefs.getInt("day_color",  Color.WHITE);
		  

		  iconBack= true;
		   backgroundBitmap = null;
		  // When the theme lists a background, the custom_calendar setting decides iconBack; with
		  // no background iconBack stays true and the base drawable is used. With custom_calendar
		  // off, date and month colours are forced to white over the themed background.
		  if(background != null && background.length > 0){
    		   backgroundBitmap = getBackgroundBitmap(background[0], resources);
    		   iconBack = prefs.getBoolean("custom_calendar", false);
    		   if(!iconBack){
    			   dateColor= Color.WHITE;
	      			monthColor = Color.WHITE;
    		   }
    		   
    	   }
		  // forgroundlist holds comma-separated resource ids: an empty string gives zero tokens
		  // and no foreground, "12,34" gives two ids of which only the first is used. A
		  // non-numeric token throws NumberFormatException.
		  String sfront =prefs.getString("forgroundlist", "");
	   		StringTokenizer tokens = new StringTokenizer(sfront, ",");
	   	  int n = tokens.countTokens();
	   	  int[] foreground = new int[n];
	   		for(int i=0; i <n; i++){
	   			if(tokens.hasMoreTokens())
	   				foreground[i] = Integer.parseInt(tokens.nextToken());
	   		}
	   		
	   		
	   	  iconFront =false;
	   	  forgroundBitmap = null;
	   	  if(foreground.length > 0){
	   		  forgroundBitmap=getBackgroundBitmap(foreground[0], resources);
	   		  iconFront = true;
	   	  }

	   	   maskBitmap =  getBackgroundBitmap( ThemeResourses.getResourseId("mask", mContext), resources);
	
	   	 // Defaults are fractions of calendarSize, applied in setTextSize.
	   	 dateSize = prefs.getFloat("date_size", 0.48f);
	   	 monthSize = prefs.getFloat("month_size", 0.14f);
	   	 yearSize = prefs.getFloat("year_size", 0.20f);
	   	 daySize = prefs.getFloat("day_size", 0.20f);
	   	 	    
   }
    
       /**
        * Child views are found by theme layout ids and any of them may be absent; each step and
        * helper skips null children.
        */
       public View updateCalendarView(View view){
      	updateValues();
    	 Drawable calendarBase= ThemeResourses.getResourseDrawable("calendar", mContext);
        RelativeLayout calendarView= (RelativeLayout) view.findViewById(ThemeResourses.getLayoutResId("calendar_view", mContext));
           ImageView calendarIcon = (ImageView) view.findViewById(ThemeResourses.getLayoutResId("calendar_icon", mContext));
           TextView date = (TextView) view.findViewById(ThemeResourses.getLayoutResId("date", mContext));
           TextView month = (TextView) view.findViewById(ThemeResourses.getLayoutResId("month", mContext));
           TextView year = (TextView) view.findViewById(ThemeResourses.getLayoutResId("year", mContext));
           TextView day = (TextView) view.findViewById(ThemeResourses.getLayoutResId("day", mContext));
           
           ImageView calendarForground = (ImageView)  view.findViewById(ThemeResourses.getLayoutResId("forground_image", mContext));
           


      // Themed-background branch: it prefers backgroundBitmap and falls back to the base drawable
      // when no theme background was decoded, with dark shadows for the text on it.
      if(!iconBack){
    	  if(calendarIcon != null){
    		  Drawable bckIcon = getScaledIcon(backgroundBitmap, calendarSize);
    		   if(bckIcon == null)   bckIcon= getScaledIcon(calendarBase, calendarSize);
    		   calendarIcon.setImageDrawable(bckIcon);
    	     }
        setShadow(true, date);
        setShadow(true, month);
        setShadow(true, year);
        setShadow(true, day);
        	  
          }else{
       // getScaledIcon casts calendarBase to BitmapDrawable, so the theme's "calendar" drawable
       // must be one.
       Drawable calendarPaper = getScaledIcon(calendarBase, calendarSize);
       if(calendarIcon != null) calendarIcon.setImageDrawable(calendarPaper);
       setShadow(false, date);
       setShadow(false, month);
         
           setShadow(false, year);
           setShadow(false, day);
        }
        
        setTextSize(date, false,dateSize);    
        setTextSize(month,false, monthSize);    
          setTextSize(year,false,yearSize);    
        setTextSize(day,false, daySize);  
        
       
    	   if(calendarForground != null){
    		   if(iconFront){
    			  // The foreground is scaled 4 px larger than the icon: 100 px when calendarSize
    			  // is 96.
    			  calendarForground.setBackgroundDrawable(getScaledIcon(forgroundBitmap, calendarSize + 4));
    			   calendarForground.setVisibility(View.VISIBLE);
    		   }else {
    			   calendarForground.setBackgroundDrawable(null);
    			   calendarForground.setVisibility(View.GONE);
    		   }
    	   }
           
    	   
        TextView label = (TextView) view.findViewById(ThemeResourses.getLayoutResId("calendar_label", mContext));
          if(label != null){
        	  label.setTextColor(textColor);
        	  label.setTypeface(textFont);
       if(showLabel){
    	   label.setVisibility(View.VISIBLE);
       	}else{
       		// INVISIBLE keeps the label's space, so the icon does not shift when the label is
       		// hidden.
       		label.setVisibility(View.INVISIBLE);
       		}}
         
        // All four fields are formatted from the current time, so a refresh after midnight shows
        // the new date.
        setCalendarText(Date_Format, date, dateColor);
        setCalendarText(Month_Format, month, monthColor);
        setCalendarText(Year_Format, year,  yearColor);
        setCalendarText(Day_Format, day, dayColor); 
       
  return view;
  }
    
    /**
     * Formats the current instant with an Android DateFormat pattern in the device locale: on the
     * 5th, "dd" gives "05".
     */
    public void setCalendarText(String format, TextView view, int color){
    	if(view != null){
        	String text = (String) DateFormat.format(format, Calendar.getInstance());
        	view.setText(text);
        	view.setTextColor(color);
    	}
    }
     
    /**
     * Dark mode uses a black shadow offset (1,1); light mode uses a white shadow offset (1,2);
     * both have radius 2.
     */
    public void setShadow(boolean dark, TextView text){
    	if(text !=null){
    	if(dark){
            text.setShadowLayer(2.0f, 1, 1, Color.BLACK);
              }else{
            	  text.setShadowLayer(2.0f, 1, 2, Color.WHITE);
              }}
    }
    /**
     * Size is set in pixels. When small is true it is also scaled by innerIconSize: 96 × 0.8 × 0.2
     * gives 15.36 px instead of 19.2 px.
     */
    public void setTextSize(TextView view, boolean small, float factor){
		if(view != null){
			if(small){
		     view.setTextSize(TypedValue.COMPLEX_UNIT_PX,  calendarSize * innerIconSize *factor);
			}else{
				 view.setTextSize(TypedValue.COMPLEX_UNIT_PX, calendarSize *factor);
			}
		     view.setTypeface(typeface);
		}
    }

    
	/**
	 * Decodes resId from the given theme resources and scales it to a calendarSize square; returns
	 * null when resources is null or decoding yields no bitmap.
	 */
	public  Bitmap getBackgroundBitmap(int resId, Resources resources ){
		Bitmap background = null;
		if(resources != null){
			 background = BitmapFactory.decodeResource(resources, resId);
		}
		
		 if(background != null){
		background = Bitmap.createScaledBitmap(background, calendarSize,calendarSize, true);
		 }
		return background;
	}

	/**
	 * The drawable must be a BitmapDrawable, or the cast throws ClassCastException.
	 */
	public Drawable getScaledIcon(Drawable icon, int iconSize) {
    	Bitmap bitmapIcon= ((BitmapDrawable) icon).getBitmap();
		return  new BitmapDrawable(mContext.getResources(), Bitmap.createScaledBitmap(bitmapIcon, iconSize,iconSize,true));
	    
	} 
	
	/**
	 * Returns null for a null bitmap, which updateCalendarView uses to fall back to the base
	 * drawable.
	 */
	public Drawable getScaledIcon(Bitmap backgroundbitmap, int iconSize){
		if(backgroundbitmap != null){
			return  new BitmapDrawable(mContext.getResources(), Bitmap.createScaledBitmap(backgroundbitmap, iconSize,iconSize,true));
	}
		return null;
	  }
	
	
}
