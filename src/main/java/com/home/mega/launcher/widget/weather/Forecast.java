/*
 * Plain data holder for one forecast day: its code, date, temperature range and text.
 */
package com.home.mega.launcher.widget.weather;

public class Forecast {
	public int code;
	public String date;
	public String day;
	public int tempMin;
	public int tempMax;
	public String description;

}
