package com.syvelio.ltp.base;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.Toast;

import com.evlevio.widget.image.PictureUtils;

import java.io.ByteArrayOutputStream;

/**
 * A first onCreate inserts a MediaStore row and starts the camera right away. The flow is camera,
 * then ConfirmPictureActivity, then the listener, then finish.
 */
public class BaseTakePhotoActivity extends Activity {

	private static final int REQUEST_PREVIEW = 200;
	static final int RESULT_PREVIEW_OK = 201;
	static final int RESULT_PREVIEW_CANCEL = 202;

	// request code used to get photo taken
	private static final int REQUEST_CAM = 100;

	// quality passed to Bitmap.compress()
	private static final int QUALITY_PERCENT = 100;

	private static Uri mContentUri;

	/**
	 * Must be set through setListener before results arrive; onActivityResult calls it unchecked.
	 */
	private static ITakePictureListener sListener;

	/**
	 * Sets the listener told about the taken picture.
	 * 
	 * @param pListener
	 *            the class calling this, implementing
	 *            {@link ITakePictureListener}.
	 */
	public static void setListener(ITakePictureListener pListener) {
		sListener = pListener;
	}

	protected byte[] createResourceFromPhoto(boolean resize) {

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument does not change the output.
		bitmapCaptura.compress(Bitmap.CompressFormat.PNG, QUALITY_PERCENT, stream);
		return stream.toByteArray();
	}

	/**
	 * Shared with ConfirmPictureActivity, which shows it and replaces it with rotated copies.
	 */
	static Bitmap bitmapCaptura;

	static BitmapDrawable mBitmapDrawable;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == REQUEST_CAM && resultCode == Activity.RESULT_OK) {

			bitmapCaptura = PictureUtils.loadCapturedPicture(
					this, intent, mContentUri);

			if (bitmapCaptura == null) {
				Toast.makeText(getApplicationContext(), "CAM problem!",
						Toast.LENGTH_LONG).show();
				sListener.onCancelCurrentPicture();
				finish();
			} else {

				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int scaledWidth = bitmapCaptura.getScaledWidth(metrics);
				int scaledHeight = bitmapCaptura.getScaledHeight(metrics);
				int targetWidth = metrics.widthPixels;
				// Multiplying before dividing keeps integer precision: width 1080 with a 2160x1620
				// scaled picture gives a height of 1080*1620/2160 = 810.
				int targetHeight = targetWidth * scaledHeight / scaledWidth;

				// shrink the picture to the screen width, keeping its aspect ratio
				if (targetWidth < scaledWidth || targetHeight < scaledHeight) {
					bitmapCaptura = Bitmap.createScaledBitmap(bitmapCaptura,
							targetWidth, targetHeight, true);
				}

				mBitmapDrawable = new BitmapDrawable(getResources(),
						bitmapCaptura);

				Intent confirmPicture = new Intent(this,
						ConfirmPictureActivity.class);
				startActivityForResult(confirmPicture,
						REQUEST_PREVIEW);
			}

		} else if (requestCode == REQUEST_PREVIEW) {
			if (resultCode == RESULT_PREVIEW_OK) {
				// Rebuilt because ConfirmPictureActivity may have replaced bitmapCaptura with a
				// rotated copy.
				mBitmapDrawable = new BitmapDrawable(getResources(),
						bitmapCaptura);
				byte[] resource = createResourceFromPhoto(false);
				sListener.onSetCurrentPicture(resource);
			} else {
				// Cancel, or back pressed on the preview.
				getContentResolver().delete(mContentUri, null, null);
				sListener.onCancelCurrentPicture();
			}
			finish();
		} else if (resultCode == Activity.RESULT_CANCELED) {
			getContentResolver().delete(mContentUri, null, null);
			sListener.onCancelCurrentPicture();
			finish();
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Made anew (e.g. on rotation) while the camera is in front, whose picture goes to mContentUri.
		if (savedInstanceState != null)
			return;

		ContentValues values = new ContentValues();
		values.put(Images.Media.IS_PRIVATE, 1);
		values.put(Images.Media.TITLE, "Ubiplay apps Picture");
		values.put(Images.Media.DESCRIPTION, "Picture taken with Ubiplay app.");

		// The row is created first so the camera writes the picture to mContentUri through
		// EXTRA_OUTPUT, where loadCapturedPicture reads it.
		mContentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Intent takePicture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		takePicture.putExtra(MediaStore.EXTRA_OUTPUT,
				mContentUri);

		takePicture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

		startActivityForResult(takePicture, REQUEST_CAM);
	}

	public interface ITakePictureListener {
		void onSetCurrentPicture(byte[] resource);
		void onCancelCurrentPicture();
	}

}
