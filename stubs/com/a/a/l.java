package com.a.a;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Stand-in for the shrunk image loader's callback: told on the main thread once m has the image of
 * the url for the view.
 */
public interface l {

	/**
	 * @param bitmap the image, null when it could not be loaded
	 * @param fromCache whether it was taken from the cache, loaded before
	 */
	void onLoaded(ImageView view, Bitmap bitmap, String url, boolean fromCache);
}
