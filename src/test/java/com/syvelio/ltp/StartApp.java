/*
 * Walks the app from a launcher start through at most five screens, building each started activity
 * with Robolectric. For each one it prints the class, whether the activity finished and its
 * visible texts, and saves a PNG of its window under target/screens. The loop stops when the
 * application has no further activity queued.
 */
package com.syvelio.ltp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does, under Robolectric with the stand-in backend, and follows
 * the screens it opens: `mvn -q test -Dtest=StartApp`. Prints each screen and its visible texts
 * and saves a picture of it in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), DispatcherActivity.class);
		// The cap of five ends the walk if screens keep starting one another.
		for (int screens = 0; intent != null && screens < 5; screens++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// Idles the main looper so that work posted during start-up has shown before the texts
			// are read.
			ShadowLooper.idleMainLooper();
			System.out.println("SCREEN " + type.getSimpleName() + (activity.isFinishing() ? " (finished)" : "") + ": " + Screens.texts(activity));
			savePicture(activity, type.getSimpleName());
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
	}

	private static void savePicture(Activity activity, String name) {
		try {
			View root = activity.getWindow().getDecorView();
			// A view not yet laid out measures 0, so each side is at least 1 pixel for
			// createBitmap.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File dir = new File("target/screens");
			dir.mkdirs();
			try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} catch (Throwable e) {
			System.out.println("(no picture: " + e + ")");
		}
	}
}
