/*
 * Holds one tunable value, the maximum number of city results.
 */
package com.home.mega.launcher.widget.weather;

public class Config 
{
	public static int MAX_CITY_RESULT = 10;
}
