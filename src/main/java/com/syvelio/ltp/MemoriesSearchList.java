/*
 * Searches customers by name from the text field, or by an ID passed as an intent extra, and lists
 * the matches. Each search runs as a SearchCustomers task: onPreExecute disables the search
 * button, shows the spinner and empties both the adapter and the static prevLoaded list;
 * doInBackground asks the graph's TestOps for up to 50 results from offset 0; onPostExecute fills
 * both lists or shows the no-results view. Because prevLoaded is static, a new instance of the
 * activity refills its list in onCreate from the last search without querying again. Tapping a row
 * hands the customer stored in the row view's tag to BaseAdhoc and opens that screen with a
 * shared-element transition.
 */
package com.syvelio.ltp;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.syvelio.ltp.adhoc.BaseAdhoc;
import com.syvelio.ltp.adhoc.PopulateUtils;
import com.syvelio.ltp.base.BaseFragmentActivity;
import com.syvelio.ltp.customviews.LTPCircularProgressView;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.tasks.TTask;
import com.syvelio.ltp.ui.parcels.EndAnimationListener;
import com.syvelio.ltpapi.model.responses.AdviCustomer;
import com.syvelio.ltpapi.model.responses.PageAdviCustomers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MemoriesSearchList extends BaseFragmentActivity {

	/**
	 * Extra search ID: if set, prefills the list with the
	 * data returned by {@link TestOps#getCustomersIdIs(int, int, String, boolean)}
	 * using the value of this extra.
	 */
	public static final String EXTRA_SEARCH_ID = "EXTRA_SEARCH_ID";
	public static final String QR_URL_PARAM_CUSTOMER_ID = "appCustomer";

	/**
	 * Shared by every instance of the activity. It stays null until the first search or
	 * empty-criteria submit, then holds the rows last shown, which onCreate copies back into the
	 * adapter.
	 */
	static List<AdviCustomer> prevLoaded = null;

	View noResults = null;
	
	private EditText mUserInput;
	View mSearchBtt;
	CustomersAdapter mAdapter;
	LTPCircularProgressView mLoadingView;
	private ListView mList;

	/**
	 * Fades the spinner from alpha 1 to 0 over 500 ms and sets it GONE once the fade ends; it does
	 * nothing when the spinner is not visible.
	 */
	final void hideProgress()
	{
		if(mLoadingView.getVisibility() == View.VISIBLE)
		{
			Animator animator = ObjectAnimator.ofFloat(mLoadingView, "alpha", 1,0);
			animator.setDuration(500L);
			animator.addListener(new EndAnimationListener() {
				
				public void onAnimationEnd(Animation animation, Animator endedAnimator)
				{
					mLoadingView.setVisibility(View.GONE);
				}
				
			});
			animator.start();
		}
	}
	
	/**
	 * Fades alpha from 0 to 1 over 200 ms, but the view's visibility is switched to VISIBLE only
	 * in the end callback, so a check made during the fade still sees it as not visible.
	 */
	final void showProgress()
	{
		if(mLoadingView.getVisibility() != View.VISIBLE)
		{
			Animator animator = ObjectAnimator.ofFloat(mLoadingView, "alpha", 0,1);
			animator.setDuration(200L);
			animator.addListener(new EndAnimationListener() {
				
				public void onAnimationEnd(Animation animation, Animator endedAnimator)
				{
					mLoadingView.setVisibility(View.VISIBLE);
				}
				
			});
			animator.start();
			
		}
	}

	/**
	 * Plays the fade_out animation on the notice and sets it GONE only when the animation ends.
	 */
	protected void hideNoResults() {
		if(noResults.getVisibility() == View.VISIBLE)
		{
			Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
			fadeOut.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationEnd(Animation arg0) {
					noResults.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationStart(Animation arg0) {
				}
			});
			noResults.startAnimation(fadeOut);
		}
	}

	public void onBack(View v)
	{
		this.onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
	}

	@Override
	protected void onBasePause() {
		super.onBasePause();
		// Removing the extra means a later hasExtra check on this intent no longer finds it, so
		// the ID search is not started again from it; prevLoaded holds its results instead.
		if (getIntent().hasExtra(EXTRA_SEARCH_ID)) {
			getIntent().removeExtra(EXTRA_SEARCH_ID);
		}
	}
	
	@Override
	protected void onBaseResume() {
		super.onBaseResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.memories_search_list);
		noResults = findViewById(R.id.noResults);
		noResults.setVisibility(View.GONE);
		
		mUserInput = (EditText)findViewById(R.id.sTextInput);
		mUserInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Like the search button, the key starts no search while one is running.
				if (actionId == EditorInfo.IME_ACTION_SEARCH && mSearchBtt.isEnabled()) {
					onSearch(null);
				}
				// Returning false leaves the action unconsumed, so the keyboard's default handling
				// still runs.
				return false;
			}
		});		
		
		mSearchBtt = findViewById(R.id.sglass);
		mLoadingView = (LTPCircularProgressView)findViewById(R.id.customersListLoading);
		mLoadingView.setVisibility(View.GONE);
		mList = (ListView)findViewById(R.id.customersList);
		
		mAdapter = new CustomersAdapter(this);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View tappedView, int pos, long id) {
				BaseAdhoc.setData((AdviCustomer)tappedView.getTag());
				Utils.startActivitySharedElement(MemoriesSearchList.this, BaseAdhoc.class, tappedView, PopulateUtils.TRANSITION_CUSTOMERS_HERO, R.anim.activity_in, R.anim.activity_out);
			}
		});
		
		hideNoResults();
		
		// Rebuilds the list from the last search. An empty previous result leaves the adapter
		// empty and the no-results notice hidden.
		if (prevLoaded != null) {
			hideProgress();
			if (prevLoaded.size() != 0) {
				for (AdviCustomer customer : prevLoaded) {
					mAdapter.add(customer);
				}
			}
		}

		if (getIntent().hasExtra(EXTRA_SEARCH_ID)) {
			String sid = getIntent().getStringExtra(EXTRA_SEARCH_ID);
			// The ID goes to the constructor and to execute; the task uses the constructor value,
			// whose being non-null selects the ID query.
			new SearchCustomersById(this, sid).execute(sid);
		}
	}

	public void onInputTextClick(View v) {
	}

	/**
	 * With an empty field no task runs: the results and prevLoaded are cleared and the notice is
	 * shown directly.
	 */
	public void onSearch(View v) {
		if (mUserInput.getText().length() > 0) {
			new SearchCustomersByName(this).execute(mUserInput.getText().toString());
		} else {
			prevLoaded = new ArrayList<AdviCustomer>();
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
			showNoResults();// no criteria
		}
	}

	protected void showNoResults() {
		if(noResults.getVisibility() != View.VISIBLE)
		{
			Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
			fadeIn.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationEnd(Animation arg0) {
					noResults.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationStart(Animation arg0) {
				}
			});
			noResults.startAnimation(fadeIn);
		}

	}

	/**
	 * Only passes the ID through; a non-null searchId makes the inherited doInBackground query by
	 * ID.
	 */
	class SearchCustomersById extends SearchCustomers {

		final MemoriesSearchList activity;

		public SearchCustomersById(MemoriesSearchList activity, String sid) {
			super(activity, sid);
			this.activity = activity;
		}
	}

	/**
	 * Passes a null searchId, so the inherited doInBackground searches by name using the text
	 * given to execute.
	 */
	class SearchCustomersByName extends SearchCustomers {

		final MemoriesSearchList activity;

		public SearchCustomersByName(MemoriesSearchList activity) {
			super(activity, null);
			this.activity = activity;
		}
	}

	class SearchCustomers extends TTask<String, PageAdviCustomers> {

		final MemoriesSearchList activity;

		public SearchCustomers(MemoriesSearchList activity, String searchId) {
			this.activity = activity;
			this.searchId = searchId;
		}

		private final String searchId;

		/**
		 * Both queries ask for a page of 50 starting at 0. An IOException is logged and yields
		 * null, which onPostExecute treats like an empty result.
		 */
		@Override
		protected PageAdviCustomers doInBackground(String... input) {
			PageAdviCustomers customers = null;

			try {
				if (searchId == null) {
					customers = activity.getGraph().getTestOps()
							.getCustomersNameLike(50, 0, input[0], false);
				} else {
					customers = activity.getGraph().getTestOps()
							.getCustomersIdIs(50, 0, searchId, false);
				}
			} catch (IOException e) {
				Log.w("MemoriesSearchList", e);
			}

			return customers;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The button stays disabled until onPostExecute re-enables it, and the keyboard search
			// action checks the same flag, so a second search cannot start while one is running.
			activity.mSearchBtt.setEnabled(false);
			activity.hideNoResults();
			activity.showProgress();

			// A fresh list replaces the shared one before the query, so a failed or empty search
			// leaves no earlier rows to restore.
			prevLoaded = new ArrayList<AdviCustomer>();
			activity.mAdapter.clear();
		}

		@Override
		protected void onPostExecute(PageAdviCustomers customers) {
			super.onPostExecute(customers);
			Log.d("MemoriesSearchList", "Starting onPostExecute");
			// A null page, null data and an empty list all end in the same notice.
			if (customers == null || customers.getData() == null
					|| customers.getData().size() == 0) {
				// no error, no data, show the notice that its
				// empty
				activity.showNoResults();
			} else {
				Log.d("MemoriesSearchList", "Result is populated");
				for (AdviCustomer customer : customers.getData()) {
					// Each customer goes into prevLoaded as well as the adapter, so a recreated
					// activity shows the same rows.
					prevLoaded.add(customer);
					activity.mAdapter.add(customer);
				}

				activity.hideNoResults();
			}

			activity.mSearchBtt.setEnabled(true);
			activity.hideProgress();
			Log.d("MemoriesSearchList", "Progress hidden");
		}

	}

	class CustomersAdapter extends ArrayAdapter<AdviCustomer> {

		final MemoriesSearchList activity;

		public CustomersAdapter(MemoriesSearchList activity) {
			super(activity.getApplicationContext(),
					android.R.layout.simple_list_item_1, new ArrayList<AdviCustomer>());

			this.activity = activity;
		}


		/**
		 * Newly inflated rows use customer_item and get the fall_in animation; recycled rows keep
		 * their view and are only repopulated for the new position.
		 */
		@Override
		public View getView(int position, View view, ViewGroup group) {
			if (view == null) {
				view = activity.getLayoutInflater().inflate(R.layout.customer_item, group, false);
				view.setAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fall_in));
			}			
			PopulateUtils.populateCustomerItem(getItem(position), activity.getLayoutInflater(), view, view);

			return view;
		}
	}

}
