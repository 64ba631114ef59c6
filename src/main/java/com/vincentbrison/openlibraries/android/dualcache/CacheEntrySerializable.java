/*
 * Byte-array form of CacheEntry for serialization. Each bitmap is compressed to PNG bytes, and
 * CacheEntry's constructor turns them back into bitmaps.
 */
package com.vincentbrison.openlibraries.android.dualcache;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class CacheEntrySerializable implements Serializable {
	private static final long serialVersionUID = 7536482295622776147L;

	public String title;
	public byte[] defaulticon;
	public byte[] customIcon;
	public byte[] iconWithBackground;



    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.PNG;
    /**
     * PNG is lossless, so Android ignores this quality value while the format stays PNG.
     */
    private int mCompressQuality = 70;

	public CacheEntrySerializable() {
	}

    public CacheEntrySerializable(CacheEntry entry) {
		title = entry.title;
		defaulticon = bitmapToByte(entry.defaulticon);
		customIcon = bitmapToByte(entry.customIcon);
		iconWithBackground = bitmapToByte(entry.iconWithBackground);
	}

	/**
	 * A null bitmap gives null. If compression throws, the exception is logged and null is
	 * returned, so that icon is left out of the entry.
	 */
	public byte[] bitmapToByte(Bitmap iconBitmap) {
		if (iconBitmap != null) {
			try {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				iconBitmap.compress(mCompressFormat, mCompressQuality, stream);
				return stream.toByteArray();
			} catch (Exception e) {
				Log.d("DualCache", "Exception: " + e);
				e.printStackTrace();
			}
		}
		return null;
    }
}
