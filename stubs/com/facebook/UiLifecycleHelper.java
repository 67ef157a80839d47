package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

/**
 * Stand-in for the Facebook SDK's UiLifecycleHelper. The session never changes state here, so
 * the status callback is never called and the lifecycle calls have nothing to do. A native share
 * dialog's result comes back as an activity result for its request code: its extras reach the
 * dialog callback's onComplete.
 */
public class UiLifecycleHelper {

	private FacebookDialog.PendingCall pendingCall;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall call) {
		pendingCall = call;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
		if (pendingCall != null && pendingCall.getRequestCode() == requestCode) {
			FacebookDialog.PendingCall call = pendingCall;
			pendingCall = null;
			Bundle extras = data != null ? data.getExtras() : null;
			callback.onComplete(call, extras != null ? extras : new Bundle());
		}
	}
}
