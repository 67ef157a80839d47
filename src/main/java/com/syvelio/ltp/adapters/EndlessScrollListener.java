package com.syvelio.ltp.adapters;

import android.widget.AbsListView;

/**
 * Calls onLoadMore when the list is scrolled to within 5 rows of its end. After a call it waits
 * until the list has grown before calling again, so a load that brings nothing ends the loading.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

	private static final int THRESHOLD = 5;

	/** The number of times the list has grown: the pages it holds. */
	private int page = 0;
	private int previousTotal = 0;
	/**
	 * True from a request until the list grows. It starts true, so nothing is asked before the
	 * list's first rows are there (a first page the screen loads, or header and footer rows).
	 */
	private boolean loading = true;

	/**
	 * Asks for the next page: 2 once the first rows are there, and so on; totalItemsCount is the
	 * list's row count (headers and footers included).
	 */
	public abstract void onLoadMore(int page, int totalItemsCount);

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount < previousTotal) {
			// the list shrank (was cleared): start again
			page = 0;
			previousTotal = totalItemCount;
			loading = totalItemCount == 0;
		}
		if (loading && totalItemCount > previousTotal) {
			loading = false;
			previousTotal = totalItemCount;
			page++;
		}
		if (!loading && firstVisibleItem + visibleItemCount + THRESHOLD >= totalItemCount) {
			loading = true;
			onLoadMore(page + 1, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
