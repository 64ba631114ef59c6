/*
 * In-memory cache record holding a title and up to three icon bitmaps. It can be built from a
 * CacheEntrySerializable by decoding that object's byte arrays. getIcon picks which bitmap to
 * show.
 */
package com.vincentbrison.openlibraries.android.dualcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.Serializable;

public class CacheEntry implements Serializable {
	private static final long serialVersionUID = 7536482295622776148L;
	String TAG = "Picasso.CacheEntry";

	public String title;
	public Bitmap defaulticon;
	public Bitmap customIcon;
	public Bitmap iconWithBackground;

	public CacheEntry() {
	}

	public CacheEntry(CacheEntrySerializable entry) {
		title = entry.title;
		defaulticon = byteToBitmap(entry.defaulticon);
		customIcon = byteToBitmap(entry.customIcon);
		iconWithBackground = byteToBitmap(entry.iconWithBackground);
	}

	public Bitmap getIcon(boolean showBackground) {
		// A custom icon wins over both stored variants, whatever showBackground says.
		if (customIcon != null) return customIcon;
		return showBackground ? iconWithBackground : defaulticon;
	}

	/**
	 * Null input gives null. Undecodable data gives null too, because BitmapFactory returns null
	 * for it and any exception is caught and logged.
	 */
	public Bitmap byteToBitmap(byte[] arrayBitmapData) {
		if (arrayBitmapData != null) {
			try {
				return BitmapFactory.decodeByteArray(arrayBitmapData, 0, arrayBitmapData.length);
			} catch (Exception e) {
				Log.d(TAG, "Exception: " + e);
				e.printStackTrace();
			}
		}
		return null;
    }
}
