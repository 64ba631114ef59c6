/*
 * Holds the facts shown for one installed app (name, APK path, icon, date, package, size as a long
 * and a checked flag), with static comparators to sort lists of them by size, name or date. The
 * checked flag starts false and changes only through setChecked. The other fields are set by the
 * constructor and their setters.
 */
package com.home.mega.launcher.settings;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

import java.util.Comparator;
import java.util.Date;

public class ApplicationDetails {
	
	private String appname="";
	private String apkfile="";
	private Date date;
	private long appsize;
	private Drawable appicon=null;
	private String packagename="";
	private boolean isChecked;
	/**
	 * Smallest first.
	 */
	public static Comparator<ApplicationDetails> AppSizeAscendComparator = new Comparator<ApplicationDetails>() {
		@Override
		public int compare(ApplicationDetails app1, ApplicationDetails app2) {
			// Long.compare gives the sign without subtracting, so very large sizes cannot
			// overflow.
			return Long.compare(app1.getAppSize(), app2.getAppSize());
		}
	};
	
	/**
	 * Largest first.
	 */
	public static Comparator<ApplicationDetails> AppSizeDescendComparator = new Comparator<ApplicationDetails>() {
		
		@Override
		public int compare(ApplicationDetails app1, ApplicationDetails app2) {
			// Same as the ascending comparator with the arguments swapped.
			return Long.compare(app2.getAppSize(), app1.getAppSize());
		}
	};
	
	@SuppressLint("DefaultLocale")
	public static Comparator<ApplicationDetails> AppNameAscendComparator = new Comparator<ApplicationDetails>() {
		
		@Override
		public int compare(ApplicationDetails app1, ApplicationDetails app2) {
			
		    String appName1 = app1.getAppName().toLowerCase();
			String appName2 = app2.getAppName().toLowerCase();
			return appName1.compareTo(appName2);
		}
	};
	
	/**
	 * Compares the second date to the first, so the newest date comes first; an unknown date last.
	 */
	public static Comparator<ApplicationDetails> AppDateAscendComparator = new Comparator<ApplicationDetails>() {
		
		@Override
		public int compare(ApplicationDetails app1, ApplicationDetails app2) {
			Date appDate1 = app1.getDate();
			Date appDate2 = app2.getDate();
			// Example: (null, d) returns 1, which puts the undated entry after d; (null, null)
			// returns 0.
			if (appDate1 == null || appDate2 == null) return appDate1 == appDate2 ? 0 : appDate1 == null ? 1 : -1;
			return appDate2.compareTo(appDate1);
		}
	};
	
	/**
	 * The size is stored as given; isChecked starts false.
	 */
	public ApplicationDetails(String appname,String apkfile, Drawable appicon, Date date,String packagename, long size) {
		this.appname = appname;
		this.apkfile =apkfile;
		this.appicon =appicon;
		this.date = date;
		this.isChecked = false;
		this.packagename = packagename;
		this.appsize=size;
	}
	
	public long getAppSize() {
		return appsize;
	}

	public void setAppSize(long size) {
		this.appsize=size;
	}

	public String getPackageName() {
		return packagename;
	}

	public void setPackageName(String packagename) {
		this.packagename = packagename;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setAppName(String appname) {
		this.appname = appname;
	}
	
	public String getAppName() {
		return appname;
	}
	
	public void setApkFile(String apkfile) {
		this.apkfile = apkfile;
	}
	
	public String getApkFile() {
		return apkfile;
	}
	
	public void setAppIcon(Drawable appicon) {
		this.appicon = appicon;
	}
	
	public Drawable getAppIcon() {
		return appicon;
	}
	
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	/**
	 * Not part of Comparable: returns the other size minus this size after casting both to int, so
	 * larger apps come first; for example, this 100 against other 300 gives 200.
	 */
	public int compareTo(ApplicationDetails app1) {
		int size1 = (int) (app1.getAppSize());
		int size2 = (int) this.appsize;
		return size1 - size2;
	}
}
