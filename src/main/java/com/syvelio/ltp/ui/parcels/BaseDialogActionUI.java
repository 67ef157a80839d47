/*
 * Base for panels shown in the ActionsPane body: onActionSelected either rebuilds the body or just
 * expands the existing one, and subclasses supply the layout, wire it in drawParcel and may hook
 * afterDialogShow. A rebuild runs createParcelLayout, then drawParcel, then hands the layout to
 * the pane. Subclasses can therefore rely on mCurrentDiffType being set before either hook runs,
 * and on views found in createParcelLayout being ready in drawParcel.
 */
package com.syvelio.ltp.ui.parcels;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syvelio.ltp.customviews.ActionsPane;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.DiffType;
import com.syvelio.ltpapi.model.ObjectMap;

public abstract class BaseDialogActionUI implements ActionsPane.IContentViewListener, ActionsParcel.IActionUI {
	
	private final ActionsPane mActionsPane;
	protected final Activity mContext;
	protected DiffType mCurrentDiffType;
	protected ViewGroup mLayout;

	public BaseDialogActionUI(Activity context, ActionsPane actionsPane) {
		this.mContext = context;
		this.mActionsPane = actionsPane;
	}
	
	public void afterDialogShow() {}
	
	protected abstract ViewGroup createParcelLayout(Context context, ViewGroup parentLayout); 
	
	protected abstract void drawParcel(AdvInstanceInfo info, ClientInfo clientInfo, ObjectMap currentRoll, final ViewGroup layout);
	
	protected abstract CharSequence getDialogTitle();
	protected View getScrollableView() {
		return mActionsPane.getDefaultScrollableView();
	}
	
	protected void expand() {
		mActionsPane.setExpanded();
	}
	
	protected void hide() {
		mActionsPane.setCollapsed();
	}
	
	@Override
	public final void onActionSelected(final AdvInstanceInfo ai, final ClientInfo ci, final ObjectMap currentRoll, DiffType diffType, final DiffType lastDt) {
		// The body is rebuilt when it is empty, when no previous type is given, or when the type
		// changed. With the same type as lastDt and a non-empty body, the existing content is only
		// expanded.
		final boolean forceShow = mActionsPane.isBodyEmpty() || lastDt == null || !diffType.equals(lastDt);
		if(forceShow) {
			// This is set before the layout is built because subclasses read it in
			// createParcelLayout and later in their click handlers.
			mCurrentDiffType = diffType;
			boolean needScroll = needsScroll();
			// The same needScroll value goes to both the parent lookup and setBodyContent, so the
			// layout is inflated against a parent that matches the mode it is set with.
			ViewGroup parent = mActionsPane.getBodyContentParent(needScroll);
			mLayout = createParcelLayout(mContext, parent);
			drawParcel(ai, ci, currentRoll, mLayout);
			mActionsPane.setBodyContent(mLayout, needScroll, this);
			mActionsPane.delegateSetScrollableView(getScrollableView());
			afterDialogShow();
		} else {
			expand();
		}
	}
	
	/**
	 * By default the body scrolls; subclasses may override this to return false.
	 */
	protected boolean needsScroll() {
		return true;
	}

	@Override
	public void onContentViewRemoved() {}

}
