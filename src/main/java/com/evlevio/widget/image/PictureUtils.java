package com.evlevio.widget.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public final class PictureUtils {

	private PictureUtils() {
	}

	/**
	 * The picture a camera took: decoded from where it was asked to write it (outputUri, else the
	 * Uri the result names), else the small picture the result carries as "data"; null when there
	 * is none.
	 */
	public static Bitmap loadCapturedPicture(Activity activity, Intent result, Uri outputUri) {
		Uri uri = outputUri != null ? outputUri : (result != null ? result.getData() : null);
		if (uri != null) {
			try {
				InputStream in = activity.getContentResolver().openInputStream(uri);
				try {
					Bitmap picture = BitmapFactory.decodeStream(in);
					if (picture != null) {
						return picture;
					}
				} finally {
					in.close();
				}
			} catch (IOException e) {
				Log.e("PictureUtils", "Cannot read the picture at " + uri, e);
			}
		}
		return result != null ? result.getParcelableExtra("data") : null;
	}
}
