package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the support library's NavUtils, the up-navigation helper: goes up to the
 * intent's activity, clearing the activities above it, and finishes the current one.
 */
public class NavUtils {

	public static void navigateUpTo(Activity activity, Intent upIntent) {
		upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(upIntent);
		activity.finish();
	}
}
