package com.b.c;

import android.view.View;

/**
 * Stand-in for the shrunk animation library's view helpers: sets a view's pivot point.
 */
public final class a_2 {

	private a_2() {
	}

	public static void a(View view, float pivotX) {
		view.setPivotX(pivotX);
	}

	public static void b(View view, float pivotY) {
		view.setPivotY(pivotY);
	}
}
