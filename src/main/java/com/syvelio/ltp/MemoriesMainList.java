package com.syvelio.ltp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;
import com.syvelio.ltp.adhoc.BaseAdhoc;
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

/**
 * The player's memoed customers: the stored ones first, then the backend's, which are stored in
 * their place. A tapped row opens the customer (BaseAdhoc); when that returns RESULT_OK (an
 * adventure was joined) so does this screen, and back returns RESULT_CANCELED. From here the user
 * reaches the search (MemoriesSearchList) and the customers near him (CustomersMainList).
 */
public class MemoriesMainList extends BaseFragmentActivity {

	/**
	 * The memoed customers, newest first. Static, so BaseAdhoc's memo tasks keep it up to date
	 * through the statics below and it lasts as long as the process; onBaseResume shows it again.
	 */
	static final List<AdviCustomer> memories = new ArrayList<AdviCustomer>();

	View mNoMemories;
	LTPCircularProgressView mLoadingView;
	CustomersMainList.CustomersAdapter mAdapter;
	/** True until the backend has answered; noMemories is only shown after that. */
	boolean mLoading;
	private ResideMenu mResideMenu;

	public static boolean isMemo(AdviCustomer customer) {
		return memories.contains(customer);
	}

	public static void addThisNewMemo(AdviCustomer customer) {
		if (!memories.contains(customer)) {
			memories.add(0, customer);
		}
	}

	public static void removeThisMemo(AdviCustomer customer) {
		memories.remove(customer);
	}

	private ResideMenuItem createResideMenuItem(int titleRes, int iconRes) {
		ResideMenuItem item = new ResideMenuItem(this, iconRes, titleRes);
		mResideMenu.addMenuItem(item);
		return item;
	}

	/**
	 * Fills the list from memories; noMemories shows when it is empty and loading is over.
	 */
	final void showMemories() {
		mAdapter.clear();
		for (AdviCustomer customer : memories) {
			mAdapter.add(customer);
		}
		mNoMemories.setVisibility(memories.isEmpty() && !mLoading ? View.VISIBLE : View.GONE);
	}

	final void hideProgress() {
		if (mLoadingView.getVisibility() == View.VISIBLE) {
			final Animator fadeOut = ObjectAnimator.ofFloat(mLoadingView, "alpha", 1.0f, 0);
			fadeOut.setDuration(500);
			fadeOut.addListener(new EndAnimationListener() {

				@Override
				public void onAnimationEnd(final Animation animation, final Animator animator) {
					mLoadingView.setVisibility(View.GONE);
				}

			});
			fadeOut.start();
		}
	}

	private void setResideMenu() {
		mResideMenu = new ResideMenu(this);
		mResideMenu.attachToActivity(this);
		mResideMenu.setScaleValue(0.6f);
		// disable swipe gesture in both directions
		mResideMenu.setSwipeDirectionDisable(0);
		mResideMenu.setSwipeDirectionDisable(1);
		mResideMenu.setBackgroundResource(R.drawable.menu_background);

		ResideMenuItem resideMenuItem = createResideMenuItem(R.string.menu_about, R.drawable.ic_about);
		resideMenuItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), AboutActivity.class));
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			}
		});

		resideMenuItem = createResideMenuItem(R.string.share, R.drawable.ic_share_app);
		resideMenuItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.share_text), getString(R.string.app_name)));
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.share_subject), getString(R.string.app_name)));
				sharingIntent.setType("text/plain");
				startActivity(sharingIntent);
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (mResideMenu.isOpened()) {
			mResideMenu.closeMenu();
		} else {
			// set before super.onBackPressed() finishes the activity
			setResult(RESULT_CANCELED);
			super.onBackPressed();
		}
	}

	@Override
	protected void onBaseActivityResult(int requestCode, int resultCode, Intent data) {
		super.onBaseActivityResult(requestCode, resultCode, data);
		// An adventure was joined from the customer screen: pass it on to the Dispatcher.
		if (requestCode == DispatcherActivity.REQUESTCODE_JOIN_ADVENTURE && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onBaseResume() {
		super.onBaseResume();
		// memo and unmemo on the customer screen change memories meanwhile
		showMemories();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memories_main_list);

		mNoMemories = findViewById(R.id.noMemories);
		mLoadingView = (LTPCircularProgressView) findViewById(R.id.customersListLoading);
		ListView list = (ListView) findViewById(R.id.customersList);

		mAdapter = new CustomersMainList.CustomersAdapter(this);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's tag holds its AdviCustomer (PopulateUtils.populateCustomerItem).
				BaseAdhoc.setData((AdviCustomer) view.getTag());
				startActivityForResult(new Intent(getApplicationContext(), BaseAdhoc.class),
						DispatcherActivity.REQUESTCODE_JOIN_ADVENTURE);
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			}
		});

		setResideMenu();

		mLoading = true;
		new LoadStoredMemories(this).execute();
	}

	public void onOpenResideMenu(View view) {
		mResideMenu.openMenu(1);
	}

	public void onSearch(View view) {
		startActivity(new Intent(this, MemoriesSearchList.class));
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}

	public void onNearYou(View view) {
		startActivity(new Intent(this, CustomersMainList.class));
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}

	/**
	 * Shows the memories stored by SQLModel, then asks the backend (LoadMemories).
	 */
	static class LoadStoredMemories extends TTask<Void, List<AdviCustomer>> {

		final MemoriesMainList activity;

		LoadStoredMemories(MemoriesMainList activity) {
			this.activity = activity;
		}

		@Override
		protected List<AdviCustomer> doInBackground(Void... params) {
			List<AdviCustomer> ret = null;
			try {
				ret = activity.getDAO().getMemories();
			} catch (IOException e) {
				Log.w("MemoriesMainList", e);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(List<AdviCustomer> result) {
			super.onPostExecute(result);
			if (result != null) {
				memories.clear();
				memories.addAll(result);
				activity.showMemories();
			}
			new LoadMemories(activity).execute();
		}
	}

	/**
	 * Asks the backend for the player's memories and stores them in place of the stored ones. On
	 * failure the stored ones stay and the error crouton shows.
	 */
	static class LoadMemories extends TTask<Void, PageAdviCustomers> {

		final MemoriesMainList activity;

		LoadMemories(MemoriesMainList activity) {
			this.activity = activity;
		}

		@Override
		protected PageAdviCustomers doInBackground(Void... params) {
			PageAdviCustomers ret = null;
			try {
				ret = activity.getGraph().getTestOps().getMyMemories(false);
				if (ret != null && ret.getData() != null) {
					activity.getDAO().updateMemories(ret.getData());
				}
			} catch (IOException e) {
				Log.w("MemoriesMainList", e);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(PageAdviCustomers result) {
			super.onPostExecute(result);
			activity.mLoading = false;
			if (result != null && result.getData() != null) {
				memories.clear();
				memories.addAll(result.getData());
			} else {
				Croutons.getNormalCrouton(activity, R.layout.crouton_error, R.string.error_not_connected).show();
			}
			activity.showMemories();
			activity.hideProgress();
		}
	}
}
