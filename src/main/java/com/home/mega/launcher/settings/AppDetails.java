/*
 * A mutable holder whose constructor sets every field and whose accessors each read or write one
 * field, with no checks or side effects.
 */
package com.home.mega.launcher.settings;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Row data for one app. The process IDs, process name and size are kept exactly as passed in, and
 * the checked flag always starts false.
 */
public class AppDetails {
	
	String appName ;
	Drawable icon ; 
	int processNumber;
	int serviceNumber;
	int type;
	List<Integer> pId;
	boolean  isChecked;
	String processName;
	String size;

	public static int RUNNING_PROCESS = 2;
	public static int CACHED_PROCESS = 1;

	public AppDetails(String appName, Drawable icon,  int processNumber,
			int serviceNumber, int type, List<Integer> pId ,String processName, String size) {
		super();
		this.appName = appName;
		this.icon = icon;
		this.processNumber = processNumber;
		this.serviceNumber = serviceNumber;
		this.type = type;
		this.pId = pId;
		this.isChecked = false;
		this.processName = processName;
		this.size = size;
	}

	protected String getAppName() {
		return appName;
	}

	protected void setAppName(String appName) {
		this.appName = appName;
	}

	protected Drawable getIcon() {
		return icon;
	}

	protected void setIcon(Drawable icon) {
		this.icon = icon;
	}

	protected int getProcessNumber() {
		return processNumber;
	}

	protected void setProcessNumber(int processNumber) {
		this.processNumber = processNumber;
	}

	protected int getServiceNumber() {
		return serviceNumber;
	}

	protected void setServiceNumber(int serviceNumber) {
		this.serviceNumber = serviceNumber;
	}

	protected int getType() {
		return type;
	}

	protected void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns the stored list itself, so edits made through it change this object's IDs. setpId
	 * likewise keeps the reference it is given.
	 */
	protected List<Integer> getpId() {
		return pId;
	}

	protected void setpId(List<Integer> pId) {
		this.pId = pId;
	}
	
	protected String getProcessName() {
		return processName;
	}

	protected void setProcessName(String processName) {
		this.processName = processName;
	}

	/**
	 * The size and checked accessors are public. The rest are protected, so only this package and
	 * subclasses can reach them.
	 */
	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	
}
