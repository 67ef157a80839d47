package com.c.a;

import android.content.Context;

/**
 * Stand-in for the side menu library's item under its shrunk name; the same as ResideMenuItem.
 */
public class c extends ResideMenuItem {

	public c(Context context, int icon, int title) {
		super(context, icon, title);
	}
}
