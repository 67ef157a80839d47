package com.syvelio.ltp.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The game screen's pager (R.id.pager). On the map's page it leaves every touch to the map, so
 * dragging the map never turns the page; other pages swipe as in any pager. Its listener type is
 * ViewPager's OnPageChangeListener.
 */
public class MagicViewPager extends ViewPager {

	private int mMapPosition = -1;

	public MagicViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The position of the map's page, -1 when there is none. */
	public void setMapPosition(int mapPosition) {
		mMapPosition = mapPosition;
	}

	private boolean isOnMap() {
		return mMapPosition >= 0 && getCurrentItem() == mMapPosition;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !isOnMap() && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !isOnMap() && super.onTouchEvent(ev);
	}
}
