/*
 * Fetches a page of feed entries for the current instance and merges them into the DAO. Paging
 * comes from optional intent extras with defaults. The service compares the date of the DAO's
 * first feed entry before and after the update, and putBroadcastExtras reports whether it changed,
 * so receivers know whether new entries arrived.
 */
package com.syvelio.ltp.services;

import android.content.Intent;
import android.os.Bundle;

import com.syvelio.ltp.model.SQLModel;
import com.syvelio.ltpapi.GraphAPI;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.FeedEntry;

import java.io.IOException;
import java.util.List;

public class GetGameFeedService extends BaseService implements
		IServiceConstants {
	protected static String TAG = GetGameFeedService.class.getSimpleName();
	
	protected boolean hasChanges = false;

	public GetGameFeedService() {
		super(TAG, ACTION_STRING_FILTER_GETFEED);
	}

	@Override
	protected void doStuff(Intent intent, GraphAPI graph, SQLModel dao)
			throws IOException {
		AdvInstanceInfo advInfo = dao.getCurrentInstance();
		if (advInfo == null) return;
		
		Bundle b = intent.getExtras();
		if (b == null) b = new Bundle();
		
		// Defaults when extras are absent: 25 entries, fetch older entries, start from now, keep
		// the existing feed.
		int requestLimit = b.getInt(EXTRA_FEED_LIMIT, 25);
		boolean requestGetOlders = b.getBoolean(EXTRA_FEED_GET_OLDERS, true);
		long requestFromDate = b.getLong(EXTRA_FEED_FROM_DATE, System.currentTimeMillis());
		boolean requestClearOnFinish = b.getBoolean(EXTRA_FEED_CLEAR_ON_FINISH, false);
		
		String instance_id = advInfo.getInstanceId();		
		// This is taken before the update so that the comparison at the end can detect a change.
		long feedLastDate = dao.findFirstFeedEntryDate(instance_id);

		List<FeedEntry> data = graph.getTestOps().getFeedEntries(
				instance_id, 
				requestFromDate, 
				requestLimit, 
				requestGetOlders
		).getData();
		
		// Clearing happens only after the fetch has returned, so a fetch that throws leaves the
		// stored feed untouched.
		if (requestClearOnFinish) {
			dao.deleteFeed();
		}
		
		dao.updateFeedData(instance_id, data);
		
		// For example, if the first date is the same before and after the update, hasChanges is
		// false; a newer first entry makes it true.
		hasChanges = feedLastDate != dao.findFirstFeedEntryDate(instance_id);
	}

	@Override
	protected void handleException(Exception e) {
		e.printStackTrace();		
	}

	@Override
	protected void putBroadcastExtras(Bundle b) {
		super.putBroadcastExtras(b);
		
		b.putBoolean(EXTRA_FEED_HAS_NEWS, hasChanges);
	}
}
