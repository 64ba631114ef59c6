/*
 * Supplies the weather and calendar widget views, letting the current theme package replace the
 * launcher's default layouts. The constructor picks a context for the theme package.
 * hasViewExtractor loads that package's ViewExtractor class through the context's class loader,
 * and getExtractorMethod finds static factory methods on it. Each getter inflates the default
 * layout first and swaps in the theme's view only when the class, the method and the call all
 * succeed.
 */
package com.home.mega.launcher.widget.weather;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.home.mega.launcher.R;
import com.home.mega.launcher.ThemeResourses;

import java.lang.reflect.Method;

public class ViewProvider {
	
	Context packageContext;
	String packageName;
	/**
	 * Set by hasViewExtractor and read by getExtractorMethod, so it must only be used after
	 * hasViewExtractor has returned true.
	 */
	Class<?> viewExtractor;

	public ViewProvider(Context context)
	{
		packageContext = context;
		packageName = ThemeResourses.getPackageName(context);
		
	    try 
		{
			// The theme's code runs in the launcher only when the theme is signed with the
			// launcher's own key; any other theme keeps the launcher's own widget views.
			if (context.getPackageManager().checkSignatures(context.getPackageName(), packageName)
					== PackageManager.SIGNATURE_MATCH)
				packageContext = context.createPackageContext(packageName,
						Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
		
		} 
	    catch (PackageManager.NameNotFoundException e) 
		{
			// If the theme package is not installed, the launcher's own context stays in use.
			e.printStackTrace();
		}
	
	}
	
	public boolean hasViewExtractor()
	{
		
		boolean hasView=true;
			 
		
		try 
		{
			// Loads "<themePackage>.ViewExtractor"; when the launcher context was kept, the lookup
			// runs in the launcher's own loader.
			viewExtractor = packageContext.getClassLoader().loadClass(
					packageName + ".ViewExtractor");
		} 
		catch (ClassNotFoundException e) 
		{
			viewExtractor=null;
			hasView=false;
		}
		
			return hasView;
	}
	public View getWeatherView(Context context)
	{
		View weatherView=View.inflate(context,R.layout.weather_widget,null);
			if(hasViewExtractor())
				{
					Method viewMethod = getExtractorMethod("getWeatherView");
					if (viewMethod != null) 
					{
						try 
						{
							// Invoking with a null target means the theme method must be static
							// and take one Context; on failure, the trace is printed and the
							// default view is kept.
							weatherView = (View) viewMethod.invoke(null,
									packageContext);
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}
		
					}
				}
					
			
		return weatherView;
	}
	public View getCalendarView(Context context)
	{
		View calendarWidget=View.inflate(context,R.layout.dynamic_calendar_widget,null);
		if( hasViewExtractor() )
		{
			Method viewMethod = getExtractorMethod("getCalendarView");
			if (viewMethod != null)
			{
				try 
				{
					// Same contract as the weather view: a static getCalendarView(Context), with
					// the default kept on failure.
					calendarWidget = (View) viewMethod.invoke(null,packageContext);
				} 
				catch (Exception e) 
				{

					e.printStackTrace();
				}
			}
		}
		return calendarWidget;
	}
	private Method getExtractorMethod(String methodName)
	{
		Method method=null;
		try {
			// getDeclaredMethod finds only methods declared on ViewExtractor itself, not inherited
			// ones; any failure gives null.
			method = viewExtractor.getDeclaredMethod(methodName, Context.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return method;
	}
}
