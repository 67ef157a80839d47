/*
 * Keeps decoded bitmaps in one process-wide least-recently-used cache keyed by string, with its
 * budget taken from the device's per-app memory class and each entry counted by its bitmap bytes.
 */
package com.evlevio.widget.image;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

public final class BitmapCache {

	/**
	 * SINGLETON PATTERN
	 */
	protected static BitmapCache instance = null;

	private final android.support.v4.util.LruCache<String, Bitmap> cache; 

	private BitmapCache(Activity activity) {
		int memoryClass = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// The memory class is in megabytes and an eighth of it becomes the byte budget, so a
		// memory class of 64 gives 8 MiB.
		final int cacheSize = 1024 * 1024 * memoryClass / 8;

		cache = new android.support.v4.util.LruCache<String, Bitmap>(cacheSize) {
			// size of an entry in bytes
			@Override
			protected final int sizeOf(final String key, final Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	/**
	 * The activity is read only on the first call, which builds the instance; later calls return
	 * that instance and ignore their argument.
	 */
	public static BitmapCache getInstance(Activity activity) {
		if (instance == null) {
			instance = new BitmapCache(activity);
		}
		return instance;
	}

	public Bitmap get(String key) {
		Bitmap bitmap = null;
		if (key == null) {
			Log.w("BitmapCache", "NULL KEY received!");
		} else {
			bitmap = cache.get(key);
		}
		return bitmap;
	}

	public void put(String key, Bitmap bitmap) {
		// An existing entry is kept and the new bitmap is dropped; the lookup also marks that
		// entry as most recently used.
		if (get(key) == null) {
			cache.put(key, bitmap);
		}
	}
}
