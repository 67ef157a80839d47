package com.c.a;

import android.app.Activity;

/**
 * Stand-in for the side menu library's menu under its shrunk name; the same as ResideMenu.
 */
public class a_2 extends ResideMenu {

	public a_2(Activity activity) {
		super(activity);
	}
}
