package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the support library's up-navigation helper (shrunk name ak): goes up to the
 * intent's activity, clearing the activities above it, and finishes the current one.
 */
public class ak {

	public static void a(Activity activity, Intent upIntent) {
		upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(upIntent);
		activity.finish();
	}
}
