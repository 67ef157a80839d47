package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's FacebookDialog, the native share dialog of the Facebook app.
 * That app is not on this machine, so it can never be presented (shares go through WebDialog);
 * present() only makes the pending call a result would be matched to.
 */
public class FacebookDialog {

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	public interface Callback {
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	public static class PendingCall {

		private final int requestCode;

		PendingCall(int requestCode) {
			this.requestCode = requestCode;
		}

		public int getRequestCode() {
			return requestCode;
		}
	}

	public static class ShareDialogBuilder {

		private int requestCode;

		public ShareDialogBuilder(Activity activity) {
		}

		/** The story's fields go to the Facebook app, which is not here. */
		public ShareDialogBuilder setName(String name) {
			return this;
		}

		public ShareDialogBuilder setLink(String link) {
			return this;
		}

		public ShareDialogBuilder setPicture(String picture) {
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			return this;
		}

		public ShareDialogBuilder setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog(requestCode);
		}
	}

	private final int requestCode;

	private FacebookDialog(int requestCode) {
		this.requestCode = requestCode;
	}

	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		return false;
	}

	public PendingCall present() {
		return new PendingCall(requestCode);
	}

	/** Result extras of a native dialog. */
	public static boolean getNativeDialogDidComplete(Bundle result) {
		return result.getBoolean("didComplete");
	}

	public static String getNativeDialogCompletionGesture(Bundle result) {
		return result.getString("completionGesture");
	}

	public static String getNativeDialogPostId(Bundle result) {
		return result.getString("postId");
	}
}
