package com.special.ResideMenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the side menu library's item: an icon and a title in a row, clicked through its
 * OnClickListener.
 */
public class ResideMenuItem extends LinearLayout {

	public ResideMenuItem(Context context, int icon, int title) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		ImageView image = new ImageView(context);
		image.setImageResource(icon);
		addView(image);
		TextView text = new TextView(context);
		text.setText(title);
		text.setTextColor(Color.WHITE); // on the menu's dark background
		text.setPadding(padding, 0, 0, 0);
		addView(text);
	}
}
