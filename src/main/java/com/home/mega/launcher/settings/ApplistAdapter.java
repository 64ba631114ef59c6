/*
 * Backs the searchable list of installed apps on a settings screen. Each row shows an app title in
 * the saved label color, with the app icon drawn onto the label and an uninstall mark for
 * non-system apps while that mode is on. Rows are always read from instApps, which starts as a
 * copy of the given list; ListFilter replaces it with prefix matches, and Poplulate then refreshes
 * the list on the UI thread. reloadList restores the full list from mOriginalApps. Icon-base and
 * color preferences are read once, in the constructor.
 */
package com.home.mega.launcher.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.home.mega.launcher.ApplicationInfo;
import com.home.mega.launcher.LauncherApplication;
import com.home.mega.launcher.R;
import com.home.mega.launcher.ThemeResourses;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ApplistAdapter extends ArrayAdapter<ApplicationInfo> implements Filterable


{
	LayoutInflater inflater;
	PackageManager manager;
    List<ApplicationInfo> instApps;
    List<ApplicationInfo> mOriginalApps;
	int textColor;
	SharedPreferences preferences;
	Context context;
	Resources resources;
	boolean showBase,showUninstallSearchIcon;


	public ApplistAdapter(Context context, int resid, ArrayList<ApplicationInfo> list) {
		super(context, resid, list);
		   // Two separate copies: instApps is the visible list that filtering replaces, and
		   // mOriginalApps keeps the full list so reloadList can restore it.
		   this.instApps = new ArrayList<ApplicationInfo>(list);
	       this.mOriginalApps = new ArrayList<ApplicationInfo>(list);
	       this.context=context;
	       showUninstallSearchIcon=false;
	       manager=context.getPackageManager();
	       resources = ThemeResourses.getResourses(context);
	       // The context must be an Activity or this cast throws ClassCastException.
	       inflater = ((Activity)context).getLayoutInflater();
	       this.preferences = context.getSharedPreferences(LauncherApplication.getSharedPreferencesKey(), Context.MODE_PRIVATE);
	       // Read once, so a preference changed later shows only in a newly built adapter.
	       showBase = this.preferences.getBoolean(AppDrawerSetFrag.SHOW_ICON_BASE, true);
	       textColor=this.preferences.getInt(IconSetFrag.APP_LABEL_COLOR, Color.WHITE);
		
	}
		  
	/**
	 * Count, id and item come from instApps rather than the adapter's own storage, so they follow
	 * the filtered list.
	 */
	public final int getCount(){
		return instApps.size();	
	}
	
	public final long getItemId(int position){
		return position;
	}
	
	public final  ApplicationInfo getItem(int position){
		return instApps.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent){
		 
		final ViewHolder holder;
		final ApplicationInfo app=instApps.get(position);
		
		
			 
			if(convertView==null){
				
				convertView = inflater.inflate(R.layout.installed_list_item, null);
				holder=new ViewHolder();
				holder.name = (TextView)convertView.findViewById(R.id.installedTextView);
				holder.uninstallIcon =  (ImageView)convertView.findViewById(R.id.checkIcon);
				convertView.setTag(holder);
				
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			//apply the app icon, with or without its base, to the label
			app.getIcon(showBase,holder.name);
			
			// The mark shows only in uninstall mode and only for non-system apps; resource 0
			// clears it, so a recycled row never keeps another app's mark.
			if(showUninstallSearchIcon && !app.isSystemApp)
				holder.uninstallIcon.setBackgroundResource(R.drawable.uninstall);
			else
				holder.uninstallIcon.setBackgroundResource(0);
				
			holder.name.setText(app.title);
			holder.name.setTextColor(textColor);
			
		
		return convertView;	
	}
	
	
	@SuppressLint("DefaultLocale")
	@Override
	    public Filter getFilter() {
	    	
	        return new ListFilter();
	    }
	    
	    /**
	     * The background step does no work; onPostExecute runs on the UI thread and redraws the
	     * list after a filter unless the task was cancelled.
	     */
	    private class Poplulate extends AsyncTask<String, Void, Void>
	    {
	    	@Override
	        protected Void doInBackground(String... params) {
	            return null;
	        }

	        @Override
	        protected void onPostExecute(Void result) {
	        	if(!isCancelled())
	    		notifyDataSetChanged();		
	            super.onPostExecute(result);
	        }
	    }
	    
	class ViewHolder
	{
		TextView name;	
		ImageView uninstallIcon;
	}
	
	/**
	 * Does not notify the list, so the view updates on the next notifyDataSetChanged or filter
	 * result.
	 */
	public void reloadList(){
		
		instApps=new ArrayList<ApplicationInfo>(mOriginalApps);
		
	}
	
	/**
	 * notifyDataSetChanged makes rows already on screen add or drop the mark.
	 */
	public void enableUninstallSearchIcon(){
		
		showUninstallSearchIcon=true;
		notifyDataSetChanged();
	}
	
   public void disableUninstallSearchIcon(){
		
	   showUninstallSearchIcon=false;
		notifyDataSetChanged();	
	}
	
   public  boolean isShowUninstallSearchIcon(){
	   
	   return showUninstallSearchIcon;
   }
	
       public class  ListFilter extends Filter
       
	    {
	        @Override
	        protected FilterResults performFiltering(CharSequence constraint) {
	          
	        	// Title and query are lowercased with the same locale, so the match ignores case:
	        	// "ca" matches "Calendar" and "Camera" but not "My Calculator", since only
	        	// prefixes count.
	        	String filterString = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
	            FilterResults results = new FilterResults();
	                      // A null or empty query returns instApps itself, not a copy.
	                      if(constraint != null && constraint.toString().length() > 0)
	            {
	            List<ApplicationInfo> filterList = new ArrayList<ApplicationInfo>();
	            synchronized(this)
	            {
	            // This searches instApps, which may already be narrowed: after "cam" leaves only
	            // Camera, a later "ca" searches just that one entry unless reloadList runs first.
	            for (ApplicationInfo application: instApps) {
	                 if (application.title.toLowerCase(Locale.getDefault()).startsWith(filterString)) {
	                	 filterList.add(application);
	                 }
	            }
	            results.values = filterList;
	            results.count = filterList.size();
	            }
	            }
	            else {
	            synchronized(this)
	            {
	                results.values = instApps;
	                results.count = instApps.size();   
	            }
	            }
	            return results;
	        }
	      
	        @Override
	        protected void publishResults(CharSequence contraint, FilterResults results) {
	        	// Runs on the UI thread, so getView sees the new list before the redraw that
	        	// Poplulate posts.
	        	instApps = (ArrayList<ApplicationInfo>) results.values;
	            new Poplulate().execute(new String[]{""});
	        }
	       
	    }
}
