/*
 * Checks that BitmapCache evicts the least recently used bitmap once its contents pass an eighth
 * of the device memory class, counting the limit in bytes.
 */
package com.evlevio.widget.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

	@Test
	public void evictsLeastRecentlyUsedPastEighthOfMemoryClass() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// For example, a memory class of 16 gives 16 MiB / 8 = 2097152 bytes. Each bitmap is 256 ×
		// 682 × 4 bytes = 698368, so three bitmaps use 2095104 bytes and fit, while a fourth goes
		// over.
		int size = 1024 * 1024 * ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 8;
		BitmapCache cache = BitmapCache.getInstance(activity);
		// Three bitmaps of a third of the size each fit; a fourth evicts the least recently used.
		for (String key : new String[] { "a", "b", "c" }) {
			cache.put(key, Bitmap.createBitmap(256, size / 3 / 1024, Bitmap.Config.ARGB_8888));
		}
		// Reading "a" makes it recently used, so "b" becomes the oldest entry and is the one the
		// put of "d" must evict.
		cache.get("a");
		cache.put("d", Bitmap.createBitmap(256, size / 3 / 1024, Bitmap.Config.ARGB_8888));

		assertNull(cache.get("b"));
		assertNotNull(cache.get("a"));
		assertNotNull(cache.get("c"));
		assertNotNull(cache.get("d"));
	}
}
