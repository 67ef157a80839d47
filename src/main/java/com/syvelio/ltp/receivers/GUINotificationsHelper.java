/*
 * Posts and cancels the app's single notification. Each one has the app icons, sound and
 * vibration, and auto-cancel, and opens DispatcherActivity.MAIN_CLASS on top of its parent back
 * stack in a fresh task.
 */
package com.syvelio.ltp.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.syvelio.ltp.DispatcherActivity;
import com.syvelio.ltp.hotels.R;

public class GUINotificationsHelper {
	/**
	 * Every notification uses this id, so each new one replaces the previous one and
	 * cancelNotification removes it. The send methods always return 1.
	 */
	private static final int UNIQUE_ID = 1;

	public static void cancelNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(UNIQUE_ID);
	}

	/**
	 * Uses the launcher icon as the large icon and notification_icon as the small icon, and is not
	 * silent.
	 */
	public static int sendBasicNotification(Context context, String title, String msg) {
		return sendBasicNotification(context, title, msg, R.drawable.ic_launcher, R.drawable.notification_icon, false);
	}
	
	public static int sendBasicNotification(Context context, String title, String msg, int iconResId, int smallIconResid) {
		return sendBasicNotification(context, title, msg, iconResId, smallIconResid, false);
	}
	
	public static int sendBasicNotification(Context context, String title, String msg, int iconResId, int smallIconResid, boolean silent) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		NotificationCompat.Builder iconBuilder = mBuilder.setSmallIcon(smallIconResid);
		iconBuilder.mLargeIcon = BitmapFactory.decodeResource(context.getResources(), iconResId);
		// Sound and vibration
		iconBuilder.setContentTitle(title).setContentText(msg).setAutoCancel(true).mNotification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

        if(silent) {
        	// In silent mode the builder gets an indeterminate progress bar with max and progress
        	// at zero. The sound and vibration defaults set above stay in place.
        	mBuilder.mProgressMax = 0;
        	mBuilder.mProgress = 0;
        	mBuilder.mProgressIndeterminate = true;
        }
		
		// Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(context, DispatcherActivity.MAIN_CLASS);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(new ComponentName(stackBuilder.mSourceContext, DispatcherActivity.MAIN_CLASS));
        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.mIntents.add(resultIntent);
        if (stackBuilder.mIntents.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
        }
        Intent[] intents = stackBuilder.mIntents.toArray(new Intent[stackBuilder.mIntents.size()]);
        // Only the first intent in the array is copied and given the flags, so the entry stored in
        // mIntents keeps its original flags. NEW_TASK with CLEAR_TASK replaces any existing task
        // for the activity when the notification is tapped.
        intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        mBuilder.mContentIntent = TaskStackBuilder.a.a(stackBuilder.mSourceContext, intents);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(UNIQUE_ID, mBuilder.build());
		return UNIQUE_ID;
	}
}
