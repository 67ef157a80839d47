package com.image.loader;

import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

/**
 * Stand-in for the outside URL image loader: the same loading as UrlImageViewHelper (placeholder
 * first, image loaded off the main thread, cached for the time given).
 */
public final class UrlImageLoader {

	private UrlImageLoader() {
	}

	public static void load(ImageView view, String url, int placeholder, long cacheMs) {
		UrlImageViewHelper.setUrlDrawable(view, url, placeholder, cacheMs);
	}
}
