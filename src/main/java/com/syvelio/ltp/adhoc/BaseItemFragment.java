/*
 * Fills the detail panel for the adventure instance and customer passed in through the static
 * setData. onCreateView binds the template views and then calls populateView. populateView fills
 * in the header, author, joined tag names, creation date, picture gallery and HTML description,
 * shows or hides the map and share buttons, and hands the locations to SimpleMapActivity. It then
 * starts CheckDownloadedAdv, which reads the download state from the DAO and picks the download
 * icon. At the end of onCreateView a fade-out plays on the loading overlay, and its listener hides
 * the overlay when the fade ends.
 */
package com.syvelio.ltp.adhoc;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.syvelio.ltp.LTPApplication;
import com.syvelio.ltp.SimpleMapActivity;
import com.syvelio.ltp.customviews.LabeledLoadingImage;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.tasks.TTask;
import com.syvelio.ltpapi.model.ObjectMap;
import com.syvelio.ltpapi.model.responses.AdvInstanceDescriptor;
import com.syvelio.ltpapi.model.responses.AdviCustomer;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseItemFragment extends Fragment {

	/**
	 * Static and set only by setData; CheckDownloadedAdv reads it directly from its background
	 * thread.
	 */
	static AdvInstanceDescriptor currentData;
	private static AdviCustomer currentCustomer;

	View loading;

	/** TEMPLATE VIEWS **/
	private ViewGroup headerContainer;
	private View header;
	private TextView txtAuthor;
	private TextView txtTitle2;
	private TextView txtDescription;
	private TextView txtDate;
	private TextView txtCategory;
	private ViewGroup gallery;
	private View gotoMap;
	private View gotoShare;
	TextView gotoDownload;

	/**
	 * Static nested class that holds the fragment explicitly; when the fade ends it detaches
	 * itself and sets the overlay to GONE so it no longer takes layout space.
	 */
	private static class LoadingAnimListener implements
			android.view.animation.Animation.AnimationListener {

		final BaseItemFragment fragment;

		LoadingAnimListener(BaseItemFragment fragment) {
			this.fragment = fragment;
		}

		public void onAnimationEnd(Animation animation) {
			animation.setAnimationListener(null);
			fragment.loading.setVisibility(View.GONE);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	}

	private static class LoadDetailsTask extends AsyncTask<Void, Void, Void> {

		final BaseItemFragment fragment;

		private LoadDetailsTask (BaseItemFragment fragment) {
			this.fragment = fragment;
		}

		protected Void doInBackground(Void... params) {
			return null;
		}

		protected void onPostExecute(Void result) {
		}

		protected void onPreExecute() {
			super.onPreExecute();
			fragment.loading.setVisibility(View.VISIBLE);
		};
	}

	public static void setData(AdviCustomer currentCustomer, AdvInstanceDescriptor currentData) {
		BaseItemFragment.currentData = currentData;
		BaseItemFragment.currentCustomer = currentCustomer;
	}

	/**
	 * Needs setData to have been called and the views bound by onCreateView, since every model
	 * getter and view field is used without a null check.
	 */
	private void populateView() {

		ObjectMap images = currentData.getPromoPicturesMap();
		String description = currentData.getDescriptionLarge();
		List<ObjectMap> coords = currentData.getMainLocationsMap();
		String name = currentData.getTitle();
		String author = currentCustomer.getFields().getString("metadata.advi_customer_name");

		String sharelink = currentCustomer.getFields().getString("metadata.advi_customer_share_link");
		
		Date date = new Date(currentData.getDateCreated());

		List<ObjectMap> tags = currentData.getTagsMap();
		StringBuilder cats = new StringBuilder();
		// Each name gets a leading ", ": tags Hiking and Food give ", Hiking, Food", and
		// substring(2) below turns that into "Hiking, Food"; with no tags the text stays "".
		for (ObjectMap j : tags) {
			cats.append(", ").append(j.get("name"));
		}

		String txt_cats = "";

		if (cats.length() > 0)
			txt_cats = cats.substring(2);

		/** Populate the header **/
		{
			// A new header view is inflated and appended on each call, so the container gains one
			// child per populateView run.
			header = PopulateUtils.populateCustomerAdvItem(
					currentData, getActivity().getLayoutInflater(),
					R.string.customer_start_adv);
			headerContainer.addView(header);
		}

		txtAuthor.setText(author);

		txtTitle2.setText(name);
		txtCategory.setText(txt_cats);

		// Uses the default locale's date style for the creation timestamp.
		DateFormat df = SimpleDateFormat.getDateInstance();
		txtDate.setText(df.format(date));

		/** Populate the gallery! **/
		for (String key : images.keySet()) {
			// One image view per picture key, given that key's string value and the key itself.
			LabeledLoadingImage led = new LabeledLoadingImage(getActivity());
			gallery.addView(led);
			led.setData(images.getString(key), key);
		}

		/** Populate the details description! **/
		txtDescription.setText(Html.fromHtml(description));

		/** Variable declarations for map! **/
		List<Location> loc_coords = new ArrayList<Location>();
		for (ObjectMap j : coords) {
			loc_coords.add(ObjectMap.asLocation(j));
		}

		/** Setup map button */
		if (loc_coords.size() == 0) {
			gotoMap.setVisibility(View.GONE);
		} else {
			gotoMap.setVisibility(View.VISIBLE);
		}
		SimpleMapActivity.setSimpleMapData(currentData, currentCustomer, loc_coords);

		// Both null and empty links hide the share button.
		if (sharelink == null || sharelink.isEmpty())
		{
			gotoShare.setVisibility(View.GONE);
		} else {
			gotoShare.setVisibility(View.VISIBLE);
		}

		// The download icon is chosen asynchronously, after the DAO lookup finishes.
		new CheckDownloadedAdv(this).execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.routes_item_details, container,
				false);
		headerContainer = (ViewGroup)ret.findViewById(R.id.routes_item_header_container);
		txtAuthor = (TextView) ret
				.findViewById(R.id.routes_author_name);
		txtTitle2 = (TextView) ret.findViewById(R.id.routes_txt_title2);
		txtDescription = (TextView) ret
				.findViewById(R.id.routes_txt_description);
		txtDate = ((TextView) ret.findViewById(R.id.routes_published_date));
		txtCategory = (TextView) ret.findViewById(R.id.routes_item_category);

		gallery = (ViewGroup) ret.findViewById(R.id.routes_gallery);
		loading = ret.findViewById(R.id.loading_details);
		gotoMap = ret.findViewById(R.id.routes_item_map);
		gotoShare = ret.findViewById(R.id.routes_item_share);
		gotoDownload = (TextView) ret.findViewById(R.id.routes_item_download);

		populateView();

		// Starts only after populateView has filled the views, so the overlay fades out over
		// content that is already in place.
		Animation a = AnimationUtils.loadAnimation(getActivity(),
				R.anim.fade_out);
		a.setAnimationListener(new LoadingAnimListener(this));
		loading.startAnimation(a);

		return ret;
	}

	private static class CheckDownloadedAdv extends TTask<Void, Boolean> {

		private final BaseItemFragment fragment;

		CheckDownloadedAdv(BaseItemFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Stays false when the fragment has been detached or the DAO lookup throws, so either
			// case shows the not-downloaded icon.
			Boolean ret = false;

			try {
				// Read from the background thread; a fragment detached meanwhile has no activity.
				FragmentActivity activity = fragment.getActivity();
				if (activity == null)
					return ret;
				LTPApplication app = (LTPApplication) activity.getApplication();
				ret = app.getDAO().checkDownloaded(BaseItemFragment.currentData.getInstanceId());
			} catch (IOException e) {
				Log.e("LTP", "Error checking adventure download state.", e);
			}

			return ret;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The user left the screen meanwhile.
			if (fragment.getActivity() == null)
				return;
			// true picks the downloaded icon and false the download icon, at the same 40x30 bounds
			// the activity uses after a download.
			Drawable img = fragment.getResources().getDrawable(result?R.drawable.ic_tag_downloaded : R.drawable.ic_tag_download);
			img.setBounds(0, 0, 40, 30);
			fragment.gotoDownload.setCompoundDrawables(null , null , img, null);

		}

	}
}
