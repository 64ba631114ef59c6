/*
 * Wraps android.util.Log so each method forwards its tag, message and optional throwable at the
 * matching level only while the static DEBUG flag is true. The flag starts true, and clearing it
 * silences every call.
 */
package com.home.mega.launcher;

public class Log {

	static boolean DEBUG = true;
	public static void d(String tag, String message) {
		if (DEBUG) android.util.Log.d(tag, message);
	}

	public static void w(String tag, String message) {

		if (DEBUG) android.util.Log.w(tag, message);
	}
	public static void e(String tag, String message) {

		if (DEBUG) android.util.Log.e(tag, message);
	}

	public static void i(String tag, String message) {
		if (DEBUG) android.util.Log.i(tag, message);
	}

	public static void w(String tag, String message, Throwable th) {
		if (DEBUG) android.util.Log.w(tag, message, th);
	}

	public static void e(String tag, String message, Throwable th) {
		if (DEBUG) android.util.Log.e(tag, message, th);

	}
}
