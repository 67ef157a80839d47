package com.syvelio.ltp.customviews;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * The game screen's sliding panel, as Main and the actions pane use it: whether it is up, sliding
 * it up or down, its collapsed height and the view of it that scrolls.
 */
public class SlidingUpPanelWrapper {

	private final SlidingUpPanelLayout mLayout;

	public SlidingUpPanelWrapper(SlidingUpPanelLayout layout) {
		mLayout = layout;
	}

	public boolean isExpanded() {
		return mLayout.isPanelExpanded();
	}

	public void expandPanel() {
		mLayout.expandPanel();
	}

	public void collapsePanel() {
		mLayout.collapsePanel();
	}

	/** The height in pixels the collapsed panel shows. */
	public void setPanelHeight(int height) {
		mLayout.setPanelHeight(height);
	}

	/** A drag down inside this view scrolls it until it reaches its top, before it moves the panel. */
	public void setScrollableView(View view) {
		mLayout.setScrollableView(view);
	}
}
