package com.syvelio.ltp.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import com.syvelio.ltp.hotels.R;

import java.util.List;

/**
 * The game screen's sliding panel (R.id.actions_pane). Its header, all that shows while the panel
 * is collapsed, holds the task's action buttons, or a loading indicator while an answer is on its
 * way. Its body holds the view of the action being answered (a drawer's), plain or in a scroll
 * view; setting one slides the panel up. The body is kept when the panel slides down, so the same
 * action can open it again.
 */
public class ActionsPane extends LinearLayout {

	/** Told when the body view it set is replaced by another. */
	public interface IContentViewListener {
		void onContentViewRemoved();
	}

	private final ViewFlipper mHeaderFlipper;
	private final ViewGroup mHeader;
	private final ViewGroup mBody;
	private final ScrollView mBodyScroll;
	private final ViewGroup mBodyNeedsScroll;
	private SlidingUpPanelWrapper mSlidingUpPanel;
	private View mContent;
	private IContentViewListener mContentListener;

	public ActionsPane(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundResource(R.color.soft_gray);
		inflate(context, R.layout.actions_pane, this);
		mHeaderFlipper = (ViewFlipper) findViewById(R.id.actionspane_header_flipp);
		mHeader = (ViewGroup) findViewById(R.id.actionspane_header);
		mBody = (ViewGroup) findViewById(R.id.actionspane_body);
		mBodyScroll = (ScrollView) findViewById(R.id.actionspane_body_scroll);
		mBodyNeedsScroll = (ViewGroup) findViewById(R.id.actionspane_body_needs_scroll);
	}

	/** The panel this pane is in; its collapsed height becomes the header's. */
	public void setSlidingUpPanel(SlidingUpPanelWrapper slidingUpPanel) {
		mSlidingUpPanel = slidingUpPanel;
		mSlidingUpPanel.setPanelHeight(getResources().getDimensionPixelSize(R.dimen.actionspane_header_height));
	}

	public boolean isExpanded() {
		return mSlidingUpPanel.isExpanded();
	}

	public void setExpanded() {
		mSlidingUpPanel.expandPanel();
	}

	public void setCollapsed() {
		mSlidingUpPanel.collapsePanel();
	}

	public void showLoading() {
		mHeaderFlipper.setDisplayedChild(1);
	}

	public void showHeader() {
		mHeaderFlipper.setDisplayedChild(0);
	}

	/** Puts these views in the header, in order, in place of the ones there; null leaves it empty. */
	public void setItems(List<View> items) {
		mHeader.removeAllViews();
		if (items != null) {
			for (View item : items) {
				mHeader.addView(item);
			}
		}
	}

	/** The body's scroll view, the one a body set with needsScroll scrolls in. */
	public View getDefaultScrollableView() {
		return mBodyScroll;
	}

	public boolean isBodyEmpty() {
		return mContent == null;
	}

	/** The parent that setBodyContent puts a view in: the one inside the scroll view or the plain one. */
	public ViewGroup getBodyContentParent(boolean needsScroll) {
		return needsScroll ? mBodyNeedsScroll : mBody;
	}

	/**
	 * Shows the view in the body in place of the one there, whose listener is told, and slides the
	 * panel up.
	 */
	public void setBodyContent(ViewGroup content, boolean needsScroll, IContentViewListener listener) {
		mBody.removeAllViews();
		mBodyNeedsScroll.removeAllViews();
		if (mContentListener != null) {
			mContentListener.onContentViewRemoved();
		}
		mContent = content;
		mContentListener = listener;
		getBodyContentParent(needsScroll).addView(content);
		mBody.setVisibility(needsScroll ? GONE : VISIBLE);
		mBodyScroll.setVisibility(needsScroll ? VISIBLE : GONE);
		mBodyScroll.scrollTo(0, 0);
		setExpanded();
	}

	/** Hands the view that scrolls the body to the panel. */
	public void delegateSetScrollableView(View view) {
		mSlidingUpPanel.setScrollableView(view);
	}
}
