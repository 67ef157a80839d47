package com.syvelio.ltp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Test support: drives screens as a user does (visible texts, clicks, typing) and follows the
 * activities they start, waiting on state for the app's background work.
 */
final class Screens {

	/** Idles the main looper until the condition holds; fails after 15 s. */
	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the activity shows the text. */
	static void waitForText(Activity activity, String text) {
		waitFor(text, () -> texts(activity).contains("[" + text + "]"));
	}

	/** The visible texts of the activity's window, each in brackets and followed by a space. */
	static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append('[').append(((TextView) view).getText()).append("] ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The first visible view under the root that shows the text, or null. */
	static View withText(View root, String text) {
		return find(root, text, false);
	}

	/**
	 * The first visible view showing the text or, if clickable, the first such view that is
	 * clickable or has a clickable parent, as that nearest clickable view.
	 */
	private static View find(View view, String text, boolean clickable) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
				if (!clickable || ((View) v).isClickable()) {
					return (View) v;
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text, clickable);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the visible view showing the text, or its nearest clickable parent. */
	static void click(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text, true);
		assertNotNull("nothing to click shows " + text + " in " + texts(activity), view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the list's row as laid out on the screen. */
	static void tapRow(Activity activity, int listId, int row) {
		ListView list = (ListView) activity.findViewById(listId);
		waitFor("row " + row, () -> list.getChildCount() > row);
		list.performItemClick(list.getChildAt(row), row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The next activity the app started, of the type, created and resumed as the system would. */
	static <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private Screens() {
	}
}
