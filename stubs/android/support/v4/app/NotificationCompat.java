package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the support library's NotificationCompat, under the shrunk member names the code
 * calls: its Builder gathers the values and builds a platform Notification with
 * android.app.Notification.Builder.
 */
public class NotificationCompat {

	public static class Builder {

		private final Context mContext;
		private CharSequence mTitle;
		private CharSequence mText;

		/** The content intent: what a tap on the notification starts. */
		public PendingIntent d;
		/** The large icon. */
		public Bitmap g;
		/** Progress: maximum, current value and whether it is indeterminate. */
		public int o;
		public int p;
		public boolean q;
		/** Holds the small icon, the defaults and the flags until b() builds. */
		public Notification B = new Notification();

		public Builder(Context context) {
			mContext = context;
		}

		/** Sets the small icon. */
		public Builder a(int icon) {
			B.icon = icon;
			return this;
		}

		/** Sets the title. */
		public Builder a(CharSequence title) {
			mTitle = title;
			return this;
		}

		/** Sets the text. */
		public Builder b(CharSequence text) {
			mText = text;
			return this;
		}

		/** Makes a tap on the notification also dismiss it. */
		public Builder a() {
			B.flags |= Notification.FLAG_AUTO_CANCEL;
			return this;
		}

		/** Builds the notification. */
		@SuppressWarnings("deprecation")
		public Notification b() {
			Notification n = new Notification.Builder(mContext)
					.setSmallIcon(B.icon)
					.setLargeIcon(g)
					.setContentTitle(mTitle)
					.setContentText(mText)
					.setContentIntent(d)
					.setDefaults(B.defaults)
					.setProgress(o, p, q)
					.setWhen(B.when)
					.build();
			n.flags |= B.flags;
			return n;
		}
	}
}
