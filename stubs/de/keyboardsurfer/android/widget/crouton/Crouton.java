package de.keyboardsurfer.android.widget.crouton;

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
 * Stand-in for the Crouton banner library's Crouton: a view shown at the top of an activity's
 * content (android.R.id.content) for its configuration's duration, or until cleared when that is
 * -1, coming in with the configuration's animation.
 */
public class Crouton {

	private static final List<Crouton> sShown = new ArrayList<Crouton>();

	/** The configuration; the builder's defaults unless set. */
	public Configuration configuration = new Configuration.Builder().build();
	/** Told when the banner is clicked. */
	public View.OnClickListener onClickListener;

	private final Activity mActivity;
	private final View mView;

	private Crouton(Activity activity, View view) {
		mActivity = activity;
		mView = view;
	}

	/** A banner with the text. */
	public static Crouton makeText(Activity activity, String text, g listener) {
		TextView view = new TextView(activity);
		int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(0xE0333333);
		view.setTextColor(Color.WHITE);
		view.setText(text);
		return new Crouton(activity, view);
	}

	/** A banner showing the view. */
	public static Crouton make(Activity activity, View view) {
		return new Crouton(activity, view);
	}

	/** Removes every banner shown. */
	public static void cancelAllCroutons() {
		for (Crouton banner : new ArrayList<Crouton>(sShown)) {
			banner.remove();
		}
	}

	/** Removes the banners shown on the activity. */
	public static void clearCroutonsForActivity(Activity activity) {
		for (Crouton banner : new ArrayList<Crouton>(sShown)) {
			if (banner.mActivity == activity) {
				banner.remove();
			}
		}
	}

	/** Shows the banner. */
	public void show() {
		ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
		content.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		if (onClickListener != null) {
			mView.setOnClickListener(onClickListener);
		}
		if (configuration.inAnimationResId != 0) {
			mView.startAnimation(AnimationUtils.loadAnimation(mActivity, configuration.inAnimationResId));
		}
		sShown.add(this);
		if (configuration.durationInMilliseconds != -1) {
			mView.postDelayed(new Runnable() {
				@Override
				public void run() {
					remove();
				}
			}, configuration.durationInMilliseconds);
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
