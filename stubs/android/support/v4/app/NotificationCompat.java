package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the support library's NotificationCompat: its Builder gathers the values and builds a platform Notification with
 * android.app.Notification.Builder.
 */
public class NotificationCompat {

	public static class Builder {

		private final Context mContext;
		private CharSequence mTitle;
		private CharSequence mText;

		/** The content intent: what a tap on the notification starts. */
		public PendingIntent mContentIntent;
		/** The large icon. */
		public Bitmap mLargeIcon;
		/** Progress: maximum, current value and whether it is indeterminate. */
		public int mProgressMax;
		public int mProgress;
		public boolean mProgressIndeterminate;
		/** Holds the small icon, the defaults and the flags until build(). */
		public Notification mNotification = new Notification();

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setSmallIcon(int icon) {
			mNotification.icon = icon;
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		public Builder setContentText(CharSequence text) {
			mText = text;
			return this;
		}

		/** Makes a tap on the notification also dismiss it. */
		public Builder setAutoCancel(boolean autoCancel) {
			if (autoCancel) {
				mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			} else {
				mNotification.flags &= ~Notification.FLAG_AUTO_CANCEL;
			}
			return this;
		}

		@SuppressWarnings("deprecation")
		public Notification build() {
			Notification n = new Notification.Builder(mContext)
					.setSmallIcon(mNotification.icon)
					.setLargeIcon(mLargeIcon)
					.setContentTitle(mTitle)
					.setContentText(mText)
					.setContentIntent(mContentIntent)
					.setDefaults(mNotification.defaults)
					.setProgress(mProgressMax, mProgress, mProgressIndeterminate)
					.setWhen(mNotification.when)
					.build();
			n.flags |= mNotification.flags;
			return n;
		}
	}
}
