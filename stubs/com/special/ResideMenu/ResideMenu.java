package com.special.ResideMenu;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Stand-in for the side menu library's menu: attached to an activity, it sits behind the
 * activity's content with its items in a column. Opening shrinks the content to the scale value
 * and moves it aside, uncovering the items on the side asked for; a touch on the shrunk content
 * closes it again.
 */
public class ResideMenu extends FrameLayout {

	private boolean isOpened;

	private final LinearLayout mItems;
	private final View mShield;
	private final Rect mContentRect = new Rect();
	private View mContent;
	private float mScale = 0.5f;

	public ResideMenu(Activity activity) {
		super(activity);
		setVisibility(GONE);
		mItems = new LinearLayout(activity);
		mItems.setOrientation(LinearLayout.VERTICAL);
		addView(mItems, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Laid over the content while open: touches on the content close the menu, the others
		// reach the items.
		mShield = new View(activity);
		mShield.setVisibility(GONE);
		mShield.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mContent.getHitRect(mContentRect);
				if (!mContentRect.contains((int) event.getX(), (int) event.getY())) {
					return dispatchTouchEvent(event);
				}
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					closeMenu();
				}
				return true;
			}
		});
	}

	/** Attaches the menu behind the activity's content, which must be set already. */
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		mContent = decor.getChildAt(0);
		decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		decor.addView(mShield, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The scale of the content while the menu is open. */
	public void setScaleValue(float scale) {
		mScale = scale;
	}

	/**
	 * The menu opens only through openMenu(int): it has no swipe to turn off.
	 */
	public void setSwipeDirectionDisable(int direction) {
	}

	public void addMenuItem(ResideMenuItem item) {
		mItems.addView(item);
	}

	/** Opens the menu with its items on the left (0) or on the right (1). */
	public void openMenu(int direction) {
		isOpened = true;
		((LayoutParams) mItems.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL
				| (direction == 0 ? Gravity.LEFT : Gravity.RIGHT);
		mItems.requestLayout();
		setVisibility(VISIBLE);
		mShield.setVisibility(VISIBLE);
		mContent.animate().scaleX(mScale).scaleY(mScale)
				.translationX((direction == 0 ? 0.5f : -0.5f) * mContent.getWidth());
	}

	/** Whether the menu is open. */
	public boolean isOpened() {
		return isOpened;
	}

	/** Closes the menu. */
	public void closeMenu() {
		isOpened = false;
		mShield.setVisibility(GONE);
		mContent.animate().scaleX(1).scaleY(1).translationX(0).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (!isOpened) {
					setVisibility(GONE);
				}
			}
		});
	}
}
