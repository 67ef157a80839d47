/*
 * Extends the main screen with a second pager page that shows a feed of entries for the current
 * instance. getViewPagerPositions and getResidForPosition map page 0 to the main content and page
 * 1 to the feed container. setFeedListData loads every stored entry for the current instance into
 * the adapter, creating the adapter and its endless scroll listener on first use. It then removes
 * the loading spinners, passes the first and last entry dates to the scroll listener, and swaps
 * between the list and the empty view. GetGameFeedReceiver reruns setFeedListData when its
 * broadcast arrives and shows a notice if the intent says there are new entries.
 */
package com.syvelio.ltp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syvelio.ltp.adapters.FeedAdapter;
import com.syvelio.ltp.adapters.FeedEndlessScrollListener;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.services.IServiceConstants;
import com.syvelio.ltp.ui.parcels.Croutons;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.FeedEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FeedMain extends Main {
	
	public static final int POSITION_ADVENTURE = 0;
	public static final int POSITION_FEED = 1;
	
	private static final int[] positions = {POSITION_ADVENTURE, POSITION_FEED};
	
	//GET GAME FEED
	protected GetGameFeedReceiver mGetGameFeedReceiver;

	protected FeedAdapter mFeedAdapter;
	protected ListView mFeedList;
	protected RelativeLayout mFeedLoadingViewHeader, mFeedLoadingViewFooter;
	protected FeedEndlessScrollListener mFeedScrollListener;
	protected View mFeedEmpty;	
	
	
	
	/** 
	 * add the feed pre loading (spinner)
	 */
	private void addFeedLoadings() {
		// Two separate spinners are inflated from the same layout because one view cannot sit in
		// both the header and the footer containers.
		View feedFooter = getLayoutInflater().inflate(R.layout.feed_loading, null,false);		
		View feedHeader = getLayoutInflater().inflate(R.layout.feed_loading, null,false);		
		
		feedFooter.setAnimation(AnimationUtils.loadAnimation(FeedMain.this, R.anim.open_main));
		feedHeader.setAnimation(AnimationUtils.loadAnimation(FeedMain.this, R.anim.open_main));
		
		mFeedLoadingViewFooter.addView(feedFooter);
		mFeedLoadingViewHeader.addView(feedHeader);
	}
	
	private void checkListSize() {
		// A missing adapter counts as empty, so the empty view shows before any feed has been
		// installed.
		if (mFeedAdapter == null || mFeedAdapter.isEmpty()) {
			mFeedList.setVisibility(View.GONE);
			mFeedEmpty.setVisibility(View.VISIBLE);
		} else {
			mFeedEmpty.setVisibility(View.GONE);
			mFeedList.setVisibility(View.VISIBLE);
		}
	}
	
	private void installFeedList(AdvInstanceInfo ai) throws IOException{
		// With no current instance nothing is installed, and the adapter stays null.
		if(ai!=null){
			String instanceId = ai.getInstanceId();
			Collection<FeedEntry> data = getDAO().findFeedEntries(instanceId);
			List<FeedEntry> dataList = new ArrayList<FeedEntry>(data);
			mFeedAdapter = new FeedAdapter(this, dataList);
			mFeedList.setAdapter(mFeedAdapter);
			
			//add the on scroll listener to load more (one time only)
			mFeedScrollListener = (mFeedScrollListener == null) ? new FeedEndlessScrollListener(this,getDAO().findFirstFeedEntryDate(instanceId), getDAO().findLastFeedEntryDate(instanceId))
									   						 	: mFeedScrollListener;
			mFeedList.setOnScrollListener(mFeedScrollListener);
		}
	}
	
	private void removeFeedLoadings() {
		mFeedLoadingViewFooter.removeAllViews();
		mFeedLoadingViewHeader.removeAllViews();
	}
	
	@Override
	protected int getDefaultPosition() {
		return POSITION_ADVENTURE;
	}

	@Override
	protected int getResidForPosition(int position) {
		// A position other than the two known ones returns 0.
		int ret=0;
		switch(position){
			case POSITION_ADVENTURE:
				ret = R.id.contentWrapper;
			break;
			case POSITION_FEED:
				ret = R.id.feed_list_container;
			break;
		}					
		return ret;
	}

	@Override
	protected int[] getViewPagerPositions() {
		return positions;
	}




	
	@Override
	protected void onBaseResume() {
		super.onBaseResume();
	}
	
	@Override
	protected void onCreateAndAdvInstanceInfoAvailable(AdvInstanceInfo ai) {
		super.onCreateAndAdvInstanceInfoAvailable(ai);
	}
	
	@Override
	protected void onMainExtensionCreate(Bundle savedInstanceState, View vgParcel) {
	}
	
	@Override
	protected void onMenuJoinAgain() {
		super.onMenuJoinAgain();
	}
	
	@Override
	protected void onMenuRefresh() {
		super.onMenuRefresh();
	}
	
	@Override
	public void onReceiveServiceStarted(Context context, Intent intent) {
		super.onReceiveServiceStarted(context, intent);
	}
	
	@Override
	protected void registerCallbackReceivers() {
		super.registerCallbackReceivers();
	}
	
	
	protected void setFeedListData() throws IOException {
		AdvInstanceInfo ai = getDAO().getCurrentInstance();
		// On the first call the adapter is built here; installFeedList does nothing when ai is
		// null, and the adapter then stays null.
		if (mFeedAdapter == null) {
			installFeedList(ai);
		}

		if (ai != null) {
			String instanceId = ai.getInstanceId();
			List<FeedEntry> dataList = getDAO().findFeedEntries(instanceId);
			// Clearing and refilling the adapter replaces the whole list with what is stored now
			// instead of merging.
			mFeedAdapter.clear();
			for(FeedEntry fe : dataList){
				mFeedAdapter.add(fe);
			}
			
			removeFeedLoadings();
			
			// The dates are read again after the reload so that further scrolling starts from the
			// newest stored range.
			mFeedScrollListener.update(getDAO().findFirstFeedEntryDate(instanceId),
									   getDAO().findLastFeedEntryDate(instanceId));
		}
        
		checkListSize();
	}
	
	@Override
	protected void unregisterCallbackReceivers() {
		super.unregisterCallbackReceivers();
	}
	
	protected void updateFeed(boolean isNew) {
	}

	
	
	public static class GetGameFeedReceiver extends BroadcastReceiver {

		final FeedMain activity;

		protected GetGameFeedReceiver(FeedMain activity) {
			this.activity = activity;
		}

		/**
		 * The extras are read only after the list is reloaded; an IOException goes to
		 * handleException, while an IllegalArgumentException is only printed.
		 */
		@Override
		public void onReceive(Context context, final Intent intent) {
			try {
				activity.setFeedListData();
				Bundle extras = intent.getExtras();
				// The flag defaults to false, so an intent without it shows no notice.
				boolean hasNews = extras.getBoolean(IServiceConstants.EXTRA_FEED_HAS_NEWS, false);
				if (hasNews) {
					Croutons.getNormalCrouton(activity, R.layout.crouton_info, R.string.feed_news).show();
				}
			}
			catch (IOException e) {
				activity.handleException(e);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}
}
