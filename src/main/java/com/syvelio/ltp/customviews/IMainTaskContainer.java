/*
 * Declares what a main task container must offer: scrolling and redraw, loading data for partner
 * ids at a step, a step count, CSS styling, a shadow view and a content listener.
 */
package com.syvelio.ltp.customviews;

import android.content.Context;
import android.view.View;

import java.util.List;

public interface IMainTaskContainer {

	void clearCachedResources();
	int getScrollX();
	int getScrollY();
	void invalidate();
	void loadLTPData(List<String> partnerIds, int step, String...contents);
	void scrollTo(int x, int y);
	void setNumSteps(int numSteps);
	void setShadowView(View view);
	void setStyle(String css, boolean addBackSound);
	void setTaskContentListener(MWebView.ITaskContentListener listener);
	Context getContext();


}
