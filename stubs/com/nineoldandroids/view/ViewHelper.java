package com.nineoldandroids.view;

import android.view.View;

/**
 * Stand-in for the animation library's view helpers: sets a view's pivot point.
 */
public final class ViewHelper {

	private ViewHelper() {
	}

	public static void setPivotX(View view, float pivotX) {
		view.setPivotX(pivotX);
	}

	public static void setPivotY(View view, float pivotY) {
		view.setPivotY(pivotY);
	}
}
