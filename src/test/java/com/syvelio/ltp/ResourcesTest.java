/*
 * Checks that the id, style and integer constants the app keeps in com.syvelio.ltp.R, and the
 * sliding panel's drawable constants, hold the same numbers as the R generated for
 * com.syvelio.ltp.hotels. It then inflates the login layout and resolves strings and themes
 * through those numbers.
 */
package com.syvelio.ltp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.syvelio.ltp.hotels.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The code holds resource ids as numbers (com.syvelio.ltp.R.id, .style and .integer, the panel's R.drawable): aapt's R must agree. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void generatedIdsAgreeWithTheTablesTheCodeHolds() throws Exception {
		// Counts matched names, so the test fails if the comparison finds almost nothing.
		int compared = 0;
		Class<?>[][] heldAndGenerated = { { com.syvelio.ltp.R.id.class, R.id.class }, { com.syvelio.ltp.R.style.class, R.style.class },
				{ com.syvelio.ltp.R.integer.class, R.integer.class }, { com.sothree.slidinguppanel.library.R.drawable.class, R.drawable.class } };
		for (Class<?>[] pair : heldAndGenerated) {
			// Walks the generated class, so a held constant with no generated twin is never
			// checked.
			for (Field f : pair[1].getFields()) {
				try {
					// The field name is the failure message, naming the first mismatch.
					assertEquals(f.getName(), pair[0].getField(f.getName()).getInt(null), f.getInt(null));
					compared++;
				} catch (NoSuchFieldException e) {
					// every id the project defines is one of com.syvelio.ltp.R.id's
					assertFalse(f.getName(), pair[1] == R.id.class);
				}
			}
		}
		// More than 150 matches across the four pairs shows the tables were really compared.
		assertTrue(compared > 150);
	}

	@Test
	public void layoutInflatesUnderThePinnedIds() {
		Context c = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
		// Inflated without a parent under the app theme, so the held ids must reach views of the
		// expected types.
		View root = LayoutInflater.from(c).inflate(R.layout.login_signup, null, false);
		ViewFlipper flipper = (ViewFlipper) root.findViewById(com.syvelio.ltp.R.id.flipperLoginSignup);
		// The login name field sits in the flipper's second child.
		assertTrue(flipper.getChildAt(1).findViewById(com.syvelio.ltp.R.id.txtLoginName) instanceof AutoCompleteTextView);
		LinearLayout prevNext = (LinearLayout) root.findViewById(com.syvelio.ltp.R.id.prev_next_wrapp);
		assertTrue(prevNext.findViewById(com.syvelio.ltp.R.id.bttShowLogin) instanceof Button);
	}

	@Test
	public void themesAndFormatArgumentsResolve() {
		Context app = RuntimeEnvironment.getApplication();
		// welcome4 takes the app name through a format argument.
		assertEquals("Enjoy LTP", String.format(app.getString(R.string.welcome4), app.getString(R.string.app_name)));
		assertTrue(app.getString(R.string.pm_clearance, 12).contains("12"));
		// AppTheme must hide the title bar and the dialog theme must float; recycle releases each
		// TypedArray.
		TypedArray a = new ContextThemeWrapper(app, R.style.AppTheme).getTheme()
				.obtainStyledAttributes(new int[] { android.R.attr.windowNoTitle });
		assertTrue(a.getBoolean(0, false));
		a.recycle();
		a = new ContextThemeWrapper(app, com.syvelio.ltp.R.style.LTPDialogTheme).getTheme()
				.obtainStyledAttributes(new int[] { android.R.attr.windowIsFloating });
		assertTrue(a.getBoolean(0, false));
		a.recycle();
	}
}
