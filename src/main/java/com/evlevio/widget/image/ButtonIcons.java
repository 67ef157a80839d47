/*
 * Sets a button's label to a string resource preceded by an icon: the ImageSpan replaces the first
 * of three leading spaces with the drawable, and the other two stay as a gap before the text.
 */
package com.evlevio.widget.image;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.Button;

public final class ButtonIcons {

	public static void setButtonIcon(Button btn, int iconId, int title) {
		Context context = btn.getContext();
		String string = context.getResources().getString(title);
		Spannable buttonLabel = new SpannableString("   " + string);
		buttonLabel.setSpan(new ImageSpan(context, iconId), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		btn.setText(buttonLabel);
	}

}
