package com.syvelio.ltp.customviews.proccessbtt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.Button;

import com.syvelio.ltp.hotels.R;

/**
 * A Button that shows an action running: start() puts it in progress until stopSuccess() (done)
 * or stopReset() (back to normal). Its states are told apart by the colour of its background
 * (drawables pb_normal, pb_pressed, pb_complete); setBackgroundColor tints only the normal fill.
 */
public class ActionProcessButton extends Button {

	/** How progress is shown. ENDLESS: no known end, so in progress is a state (its colour). */
	public enum Mode {
		ENDLESS
	}

	private Mode mMode = Mode.ENDLESS;
	private LayerDrawable mNormalLayers;
	private Drawable mNormal;

	public ActionProcessButton(Context context) {
		super(context);
		init();
	}

	public ActionProcessButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ActionProcessButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		// mutated, so tinting one button leaves the others' shared drawable alone
		mNormalLayers = (LayerDrawable) getResources().getDrawable(R.drawable.pb_normal).mutate();
		final StateListDrawable normal = new StateListDrawable();
		normal.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(R.drawable.pb_pressed));
		normal.addState(StateSet.WILD_CARD, mNormalLayers);
		mNormal = normal;
		setBackgroundDrawable(mNormal);
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/**
	 * Shows the done state when complete, the normal one otherwise.
	 */
	public void setInitialState(boolean complete) {
		if (complete) {
			stopSuccess();
		} else {
			stopReset();
		}
	}

	@SuppressWarnings("deprecation")
	public void start() {
		if (mMode == Mode.ENDLESS) {
			setBackgroundDrawable(getResources().getDrawable(R.drawable.pb_pressed));
		}
	}

	@SuppressWarnings("deprecation")
	public void stopSuccess() {
		setBackgroundDrawable(getResources().getDrawable(R.drawable.pb_complete));
	}

	@SuppressWarnings("deprecation")
	public void stopReset() {
		setBackgroundDrawable(mNormal);
	}

	/**
	 * Colours the normal state's fill (layer pb_normal_shape); the other states keep their colours.
	 */
	@Override
	public void setBackgroundColor(int color) {
		((GradientDrawable) mNormalLayers.findDrawableByLayerId(R.id.pb_normal_shape)).setColor(color);
		invalidate();
	}
}
