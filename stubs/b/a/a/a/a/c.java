package b.a.a.a.a;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the shrunk banner library's banner: a view shown at the top of an activity's
 * content (android.R.id.content) for its configuration's duration, or until cleared when that is
 * -1, coming in with the configuration's animation.
 */
public class c {

	private static final List<c> sShown = new ArrayList<c>();

	/** The configuration; the builder's defaults unless set. */
	public a_2 b_3 = new b_2().a();
	/** Told when the banner is clicked. */
	public View.OnClickListener c;

	private final Activity mActivity;
	private final View mView;

	private c(Activity activity, View view) {
		mActivity = activity;
		mView = view;
	}

	/** A banner with the text. */
	public static c a(Activity activity, String text, g listener) {
		TextView view = new TextView(activity);
		int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(0xE0333333);
		view.setTextColor(Color.WHITE);
		view.setText(text);
		return new c(activity, view);
	}

	/** A banner showing the view. */
	public static c a(Activity activity, View view) {
		return new c(activity, view);
	}

	/** Removes every banner shown. */
	public static void a() {
		for (c banner : new ArrayList<c>(sShown)) {
			banner.remove();
		}
	}

	/** Removes the banners shown on the activity. */
	public static void a(Activity activity) {
		for (c banner : new ArrayList<c>(sShown)) {
			if (banner.mActivity == activity) {
				banner.remove();
			}
		}
	}

	/** Shows the banner. */
	public void b() {
		ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
		content.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		if (c != null) {
			mView.setOnClickListener(c);
		}
		if (b_3.b != 0) {
			mView.startAnimation(AnimationUtils.loadAnimation(mActivity, b_3.b));
		}
		sShown.add(this);
		if (b_3.a != -1) {
			mView.postDelayed(new Runnable() {
				@Override
				public void run() {
					remove();
				}
			}, b_3.a);
		}
	}

	private void remove() {
		sShown.remove(this);
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
	}
}
