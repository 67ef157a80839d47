/*
 * Shows the picture held in BaseTakePhotoActivity's static bitmap and returns RESULT_PREVIEW_OK or
 * RESULT_PREVIEW_CANCEL to it. Rotations replace that shared bitmap, so an accepted picture is
 * compressed with its rotation.
 */
package com.syvelio.ltp.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.syvelio.ltp.hotels.R;

public class ConfirmPictureActivity extends Activity {

	private ImageView imgPic;

	public void onCancel(View view)
	{
		setResult(BaseTakePhotoActivity.RESULT_PREVIEW_CANCEL);
		finish();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.preview_picture_layout);

		imgPic = (ImageView) findViewById(R.id.img_pic);
		// BaseTakePhotoActivity sets this bitmap before it starts this activity, so it is already
		// loaded here.
		imgPic.setImageBitmap(BaseTakePhotoActivity.bitmapCaptura);
	}

	public void onOk(View view) {
		setResult(BaseTakePhotoActivity.RESULT_PREVIEW_OK);
		finish();
	}

	public void onRotate(View view) {

		Matrix matrix = new Matrix();

		matrix.postRotate(90);

		// A 90 degree rotation swaps the sides, so 640 by 480 becomes 480 by 640. The new bitmap
		// replaces the shared one.
		BaseTakePhotoActivity.bitmapCaptura = Bitmap.createBitmap(BaseTakePhotoActivity.bitmapCaptura, 0, 0, BaseTakePhotoActivity.bitmapCaptura.getWidth(),
				BaseTakePhotoActivity.bitmapCaptura.getHeight(), matrix, true);

		imgPic.setImageBitmap(BaseTakePhotoActivity.bitmapCaptura);
	}
}
