/*
 * Returns an AlertDialog builder styled with LTPDialogTheme. Where PlatformSupport reports themed
 * dialogs, the theme goes to the builder directly; otherwise the context is wrapped in that theme.
 */
package com.syvelio.ltp.customviews;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.evlevio.widget.best_practices.location.PlatformSupport;
import com.syvelio.ltp.hotels.R;

public class AlertBox {
	public static AlertDialog.Builder builder(Context c) {
		
		AlertDialog.Builder b;
		
		// the themed Builder constructor is used only where it is available
		if (PlatformSupport.SUPPORTS_THEMED_DIALOGS) {
			b = new AlertDialog.Builder(c, R.style.LTPDialogTheme);
		} else {
			final ContextThemeWrapper wrapper = new ContextThemeWrapper(c, R.style.LTPDialogTheme);
			b = new AlertDialog.Builder(wrapper);
		}
		
		return b;
	}
}
