package com.syvelio.ltp.customviews;

import android.app.ProgressDialog;
import android.content.Context;

import com.syvelio.ltp.hotels.R;

/**
 * The app's progress dialog: a ProgressDialog in the app's dialog theme, as AlertBox's dialogs.
 */
public class ProgressBox extends ProgressDialog {

	public ProgressBox(Context context) {
		super(context, R.style.LTPDialogTheme);
	}
}
