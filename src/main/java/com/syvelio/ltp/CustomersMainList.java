/*
 * Shows a list of customers that grows page by page as the user scrolls, with a slide-in side menu
 * for the about screen and for sharing the app. onCreate builds the list, the menu and the scroll
 * listener, then either starts a LoadCustomers task or refills the adapter from the static
 * prevLoaded cache. Each LoadCustomers task fetches one page off the main thread, and
 * onPostExecute appends it both to prevLoaded and to the adapter before fading out the loading
 * spinner. ScrollListener starts a further LoadCustomers each time onLoadMore fires. A tapped row
 * hands its customer to BaseAdhoc and opens that screen.
 */
package com.syvelio.ltp;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;
import com.syvelio.ltp.adapters.EndlessScrollListener;
import com.syvelio.ltp.adhoc.BaseAdhoc;
import com.syvelio.ltp.adhoc.PopulateUtils;
import com.syvelio.ltp.base.BaseFragmentActivity;
import com.syvelio.ltp.customviews.LTPCircularProgressView;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.tasks.TTask;
import com.syvelio.ltp.ui.parcels.Croutons;
import com.syvelio.ltp.ui.parcels.EndAnimationListener;
import com.syvelio.ltpapi.model.responses.AdviCustomer;
import com.syvelio.ltpapi.model.responses.PageAdviCustomers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CustomersMainList extends BaseFragmentActivity {

	/**
	 * Sent with the share intent and checked again in onBaseActivityResult, so only that result
	 * reaches onShareResult.
	 */
	private static final int REQUEST_CODE_SHARE_INTENT = 543;
	
	/**
	 * Static, so it lasts as long as the process, across new instances of this activity. It is
	 * created empty before the first load, and every loaded page is added to it. While it holds
	 * customers, onCreate refills the adapter from it and starts no load.
	 */
	static List<AdviCustomer> prevLoaded = null;
	
	/**
	 * Spinner shown until the first page arrives, and faded out by hideProgress.
	 */
	LTPCircularProgressView mLoadingView;
	private ResideMenu mResideMenu;
	CustomersAdapter mAdapter;
	private ListView mList;
	private ScrollListener mScrollListener;
	
	/**
	 * Builds a menu entry and adds it to the side menu at once, so entries appear in the order
	 * this is called.
	 */
	private ResideMenuItem createResideMenuItem(int titleRes, int iconRes) {
		ResideMenuItem item = new ResideMenuItem(this, iconRes,titleRes);
		mResideMenu.addMenuItem(item);
		return item;
	}
	
	/**
	 * HIDES THE PROGRESS PARCEL
	 */
	final void hideProgress(){
		// Only a visible spinner is faded, so a second call after it is GONE does nothing.
		if (mLoadingView.getVisibility() == View.VISIBLE)
		{
			final Animator fadeOut = ObjectAnimator.ofFloat(mLoadingView, "alpha", 1.0f, 0);
			fadeOut.setDuration(500);
			fadeOut.addListener(new EndAnimationListener()
			{

				@Override
				public void onAnimationEnd(final Animation animation, final Animator animator)
				{
					// Alpha 0 alone would still leave the view taking space in the layout, so it
					// is also set GONE once the fade ends.
					mLoadingView.setVisibility(View.GONE);
				}

			});
			fadeOut.start();
		}
	}
	
	private void onShareResult(int resultCode, Intent data){
		Log.d("SHARE", "Detected share.");
	}
	
	private void setResideMenu()
	{
		mResideMenu = new ResideMenu(this);
		mResideMenu.attachToActivity(this);
		mResideMenu.setScaleValue(0.6f);
		// disable swipe gesture in both directions
		mResideMenu.setSwipeDirectionDisable(0);
		mResideMenu.setSwipeDirectionDisable(1);
		mResideMenu.setBackgroundResource(R.drawable.menu_background);
		
		ResideMenuItem resideMenuItem = createResideMenuItem(R.string.menu_about, R.drawable.ic_about);
		resideMenuItem.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			}
		});
		
		resideMenuItem = createResideMenuItem(R.string.share, R.drawable.ic_share_app);
		resideMenuItem.setOnClickListener(new View.OnClickListener(){		
			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent();
				sharingIntent.setAction(android.content.Intent.ACTION_SEND);
				// The share text and subject resources are format strings whose placeholder is
				// filled with the app name.
				sharingIntent.putExtra(Intent.EXTRA_TEXT,String.format(getString(R.string.share_text),getString(R.string.app_name)));
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT,String.format(getString(R.string.share_subject),getString(R.string.app_name)));
				sharingIntent.setType("text/plain");
				// Started for a result so the return is routed through onBaseActivityResult under
				// REQUEST_CODE_SHARE_INTENT.
				startActivityForResult(sharingIntent,REQUEST_CODE_SHARE_INTENT);
			}
		});
		
	}
	
	private void showProgress(){
		final Animator fadeIn = ObjectAnimator.ofFloat(mLoadingView, "alpha",0.0f, 1f);
		fadeIn.setDuration(200);
		fadeIn.start();
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open side menu and only leaves the screen when the menu is already
		// closed.
		if (mResideMenu.isOpened())
		{
			mResideMenu.closeMenu();
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onBaseActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onBaseActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUEST_CODE_SHARE_INTENT){
			onShareResult(resultCode,data);
		}
	}
	
	@Override
	protected void onBasePause() {
		super.onBasePause();
	}
	
	@Override
	protected void onBaseResume() {
		super.onBaseResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customers_main_list);

		mLoadingView = (LTPCircularProgressView) findViewById(R.id.customersListLoading);
		mList = (ListView) findViewById(R.id.customersList);
		
		// The adapter must exist before LoadCustomers runs, because the task reads its count to
		// build the request and adds results to it.
		mAdapter = new CustomersAdapter(this);
		mScrollListener = new ScrollListener(this);
		
		mList.setAdapter(mAdapter);		
		mList.setOnScrollListener(mScrollListener);
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked row's tag is cast to AdviCustomer, so whatever fills the row must
				// leave its customer there.
				BaseAdhoc.setData((AdviCustomer) view.getTag());
				Intent intent = new Intent(getApplicationContext(), BaseAdhoc.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			}
		});
		
		
		setResideMenu();
		
		// With an empty cache a fresh list is made before the load, since onPostExecute adds each
		// customer into prevLoaded and would fail on null.
		if(prevLoaded==null || prevLoaded.isEmpty()){
			prevLoaded = new ArrayList<AdviCustomer>();
			new LoadCustomers(this).execute();
		}
		else{
			// Cached customers are shown again without a network call, and the spinner is hidden
			// at once because no task will hide it.
			for(AdviCustomer customer: prevLoaded){
				mAdapter.add(customer);
			}
			hideProgress();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the side menu, and the event is still passed to the superclass
		// either way.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			if (mResideMenu.isOpened())
			{
				mResideMenu.closeMenu();
			}
			else
			{
				// open the menu
				mResideMenu.openMenu(1);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void onOpenResideMenu(View view){
		mResideMenu.openMenu(1);
	}
	
	/**
	 * Row views come from customer_item rather than the simple_list_item_1 layout given to the
	 * superclass, because getView always builds or reuses its own view.
	 */
	static class CustomersAdapter extends ArrayAdapter<AdviCustomer> {
		final Activity activity;

		public CustomersAdapter(Activity activity) {
			super(activity.getApplicationContext(), android.R.layout.simple_list_item_1, new ArrayList<AdviCustomer>());
			this.activity = activity;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if(convertView==null){
				convertView = activity.getLayoutInflater().inflate(R.layout.customer_item, parent, false);
				// The fall-in animation is attached only when a row is first inflated, not when a
				// recycled row is refilled.
				convertView.setAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fall_in));
			}

			
			PopulateUtils.populateCustomerItem(getItem(position), activity.getLayoutInflater(), convertView, convertView);
			return convertView;
		}
		
		
		
	}
	
	
	
	/**
	 * Fetches one page of customers near the device's location and appends it to the screen that
	 * started it.
	 */
	static class LoadCustomers extends TTask<Void, PageAdviCustomers> {

		final CustomersMainList activity;
		LoadCustomers(CustomersMainList activity) {
			this.activity = activity;
		}

		@Override
		protected PageAdviCustomers doInBackground(Void... params) {
			PageAdviCustomers ret = null;
			try {
				Log.d("CustomersMainList", "Starting doInBackground");
				Location loc = activity.getDAO().getLocation();
				Log.d("CustomersMainList", "Got location");
				// The second argument is the number of customers the adapter already holds, so it
				// grows by each page added; an IOException leaves ret null.
				ret = activity.getGraph().getTestOps().getCustomers(50, activity.mAdapter.getCount(), loc, false);
			} catch (IOException e) {
				Log.w("CUSTOMERS" , e);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(PageAdviCustomers result) {
			super.onPostExecute(result);
			Log.d("CustomersMainList", "Starting onPostExecute");
			// A screen that is gone (turned or closed) drops its page: the screen after it loads its own.
			if(activity.isFinishing() || activity.isChangingConfigurations()){
				return;
			}
			// A null result or null data list shows the error crouton instead of adding anything,
			// and the spinner is hidden in both cases.
			if(result!=null && result.getData()!=null){
				Log.d("CustomersMainList", "Result is populated");
				for(AdviCustomer ci : result.getData()){
					prevLoaded.add(ci);
					activity.mAdapter.add(ci);
				}				
			}
			else{
				Croutons.getNormalCrouton(activity, R.layout.crouton_error, "ERRO obtendo os customers").show();
			}
			
			activity.hideProgress();
			Log.d("CustomersMainList", "Progress hidden");
		}

	}

	
	/**
	 * Turns each onLoadMore from the endless scroll base class into one new LoadCustomers task for
	 * this screen.
	 */
	static class ScrollListener extends EndlessScrollListener {
		final CustomersMainList activity;
		
		ScrollListener(CustomersMainList activity) {
			this.activity = activity;
		}
		
		@Override
		public void onLoadMore(int page, int totalItemsCount) {
			new LoadCustomers(activity).execute();
		}
	}
	
}
