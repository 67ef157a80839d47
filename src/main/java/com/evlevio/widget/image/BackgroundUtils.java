package com.evlevio.widget.image;

import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public final class BackgroundUtils {

	/**
	 * Existe el método Drawable.setBackground, que va bien para cualquier ANDROID, pero
	 * si queremos dibujar un drawable con un repetido por mosaico, tenemos que mantrnerlo
	 * en la jerízquia Drawble <- BitmapDrawable, por lo tanto no podemos usar el genérico y tenemos
	 * que hacer como aquí, un cast al tipo derivado.
	 */
	@SuppressWarnings("deprecation")
	public static void setRepeatBackground(Context context, View view, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		// Only bitmap drawables can tile; any other drawable becomes the background unchanged.
		if (drawable != null && drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			bitmapDrawable.mutate(); // make sure that we aren't sharing state anymore
			// Repeats the bitmap in both directions instead of stretching it over the view.
			bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT); 
		}

		// setBackground exists from API 16; older versions only have setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

}
