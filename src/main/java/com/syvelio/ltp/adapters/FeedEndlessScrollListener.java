/*
 * Watches list scrolling and asks GetGameFeedService for 25 more feed entries: older ones when the
 * view nears the bottom, newer ones when it nears the top. The request is keyed by the timestamp
 * of the last or first entry shown. After a request, the loading flag blocks further requests
 * until update is called with the new bounds. update also starts a 60-second pause for a direction
 * whose bound came back unchanged, so an end that yielded nothing is not asked again at once.
 */
package com.syvelio.ltp.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;

import com.syvelio.ltp.services.GetGameFeedService;
import com.syvelio.ltp.services.IServiceConstants;

public class FeedEndlessScrollListener implements AbsListView.OnScrollListener {

  /**
   * Timestamps bounding the shown entries; bottom requests start from lastFeedEntry, top requests
   * from firstFeedEntry.
   */
  private long firstFeedEntry = System.currentTimeMillis(), lastFeedEntry = System
      .currentTimeMillis();

  // Set the number of the threshold to reach the bottom of the list for call for more data
  private int respect = 5;

  private Activity context;

  // Check if is already in call to get new data
  private boolean loading = false;

  /**
   * Times when a direction last returned an unchanged bound; zero lets the first request each way
   * through immediately.
   */
  private long waitTop = 0, waitBottom = 0;

  // For this flag for first time no wait needed
  private boolean first_time_respect = true;

  private final static int WAIT_TIME = 60 * 1000; // 60 secs

  public FeedEndlessScrollListener(final Activity context, final long firstFeedEntry,
      final long lastFeedEntry) {
    this.firstFeedEntry = firstFeedEntry;
    this.lastFeedEntry = lastFeedEntry;
    this.context = context;
  }

  private boolean respectWaitTimeBottom() {
    return (System.currentTimeMillis() - this.waitBottom) > WAIT_TIME;
  }

  private boolean respectWaitTimeTop() {
    return (System.currentTimeMillis() - this.waitTop) > WAIT_TIME;
  }

  public long getFirstFeedEntry() {
    return this.firstFeedEntry;
  }

  public long getLastFeedEntry() {
    return this.lastFeedEntry;
  }

  @Override
  public void onScroll(final AbsListView view, final int firstVisibleItem,
      final int visibleItemCount, final int totalItemCount) {
    // Bottom case counts items below the view. Example: total 40, visible 10, first 26 gives
    // 40-10-26 = 4 ≤ 5, so older entries are requested if none is loading and the bottom pause has
    // expired. This branch is tested first, so it wins when both ends are near.
    if (!loading &&
        (totalItemCount - visibleItemCount - firstVisibleItem) <= respect &&
        respectWaitTimeBottom()) {
      // Request for more feed entries (older)
      final Intent intent = new Intent(context, GetGameFeedService.class);
      final Bundle bundle = new Bundle();
      bundle.putInt(IServiceConstants.EXTRA_FEED_LIMIT, 25);
      bundle.putBoolean(IServiceConstants.EXTRA_FEED_GET_OLDERS, true);
      bundle.putLong(IServiceConstants.EXTRA_FEED_FROM_DATE,
          this.lastFeedEntry);
      intent.putExtras(bundle);
      context.startService(intent);
      loading = true;
      first_time_respect = false;
    } else if (!loading
        &&
        firstVisibleItem <= respect
        &&
        totalItemCount > (respect + visibleItemCount) && respectWaitTimeTop()) {
      // Request for more feed entries (newer)
      Intent intent = new Intent(context, GetGameFeedService.class);
      Bundle bundle = new Bundle();
      bundle.putInt(IServiceConstants.EXTRA_FEED_LIMIT, 25);
      bundle.putBoolean(IServiceConstants.EXTRA_FEED_GET_OLDERS, false);
      bundle.putLong(IServiceConstants.EXTRA_FEED_FROM_DATE,
          this.firstFeedEntry);
      intent.putExtras(bundle);
      context.startService(intent);
      loading = true;
    }
  }

  @Override
  public void onScrollStateChanged(final AbsListView view, final int scrollState) {

  }

  public void setFirstFeedEntry(long firstFeedEntry) {
    this.firstFeedEntry = firstFeedEntry;
  }

  public void setLastFeedEntry(long lastFeedEntry) {
    this.lastFeedEntry = lastFeedEntry;
  }

  /**
   * Must be called once the service's result is applied, with the new bounds; it is the only place
   * loading is cleared, so without it no further request is sent. An unchanged first bound starts
   * the top pause whichever direction was asked.
   */
  public void update(final long firstFeed, final long lastFeed) {
    if (firstFeed == this.firstFeedEntry)
      this.waitTop = System.currentTimeMillis();

    // The bottom pause starts only when a bottom request has been sent since the flag was last
    // reset and the last bound did not move; the flag is then reset.
    if (!first_time_respect && lastFeed == this.lastFeedEntry) {
      this.waitBottom = System.currentTimeMillis();
      first_time_respect = true;
    }

    setFirstFeedEntry(firstFeed);
    setLastFeedEntry(lastFeed);
    loading = false;
  }

}
