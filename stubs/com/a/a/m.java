package com.a.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.evlevio.widget.image.BitmapDownloader;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the shrunk image loader: shows the placeholder at once, then loads the url's image
 * off the main thread with the project's BitmapDownloader and posts it to the view, unless the
 * view has been given another url meanwhile. Loaded images stay in a memory cache keyed by url and
 * are reused while younger than the cache time given (without one, until evicted).
 */
public final class m {

	private static final class Entry {
		final Bitmap bitmap;
		final long time = SystemClock.elapsedRealtime();

		Entry(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
	}

	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);
	private static final LruCache<String, Entry> sCache = new LruCache<String, Entry>(
			(int) (Runtime.getRuntime().maxMemory() / 16)) {
		@Override
		protected int sizeOf(String url, Entry entry) {
			return entry.bitmap.getByteCount();
		}
	};
	/** The url each view waits for; touched on the main thread only. */
	private static final Map<ImageView, String> sWanted = new WeakHashMap<ImageView, String>();

	private m() {
	}

	public static void a(ImageView view, String url) {
		a(view, url, (Drawable) null);
	}

	public static void a(ImageView view, String url, l listener) {
		view.setImageDrawable(null);
		load(view, url, Long.MAX_VALUE, listener);
	}

	public static void a(ImageView view, String url, Drawable placeholder) {
		a(view, url, placeholder, Long.MAX_VALUE);
	}

	public static void a(ImageView view, String url, int placeholder, long cacheMs) {
		view.setImageResource(placeholder);
		load(view, url, cacheMs, null);
	}

	public static void a(ImageView view, String url, Drawable placeholder, long cacheMs) {
		view.setImageDrawable(placeholder);
		load(view, url, cacheMs, null);
	}

	private static void load(final ImageView view, final String url, long cacheMs, final l listener) {
		sWanted.put(view, url);
		Entry cached = url == null ? null : sCache.get(url);
		if (cached != null && SystemClock.elapsedRealtime() - cached.time < cacheMs) {
			view.setImageBitmap(cached.bitmap);
			if (listener != null) {
				listener.onLoaded(view, cached.bitmap, url, true);
			}
			return;
		}
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = BitmapDownloader.download(url);
				if (bitmap != null) {
					sCache.put(url, new Entry(bitmap));
				}
				view.post(new Runnable() {
					@Override
					public void run() {
						if (!TextUtils.equals(url, sWanted.get(view))) {
							return;
						}
						if (bitmap != null) {
							view.setImageBitmap(bitmap);
						}
						if (listener != null) {
							listener.onLoaded(view, bitmap, url, false);
						}
					}
				});
			}
		});
	}
}
