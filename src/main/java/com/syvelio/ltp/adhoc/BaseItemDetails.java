package com.syvelio.ltp.adhoc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import com.syvelio.ltp.SimpleMapActivity;
import com.syvelio.ltp.Utils;
import com.syvelio.ltp.base.BaseFragmentActivity;
import com.syvelio.ltp.customviews.ProgressBox;
import com.syvelio.ltp.facebook.ShareHelper;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.tasks.JoinInstanceHelper;
import com.syvelio.ltp.tasks.TTask;
import com.syvelio.ltp.ui.parcels.Croutons;
import com.syvelio.ltp.ui.parcels.ParcelUtils;
import com.syvelio.ltpapi.model.ObjectMap;
import com.syvelio.ltpapi.model.responses.AdvInstanceDescriptor;
import com.syvelio.ltpapi.model.responses.AdventurePackage;
import com.syvelio.ltpapi.model.responses.AdviCustomer;

import java.io.IOException;

/**
 * Screen for one adventure instance. It reads the static customer and instance set through
 * setData, and onCreate dereferences currentCustomer, so setData must be called with a non-null
 * customer before the activity starts.
 */
public class BaseItemDetails extends BaseFragmentActivity implements ShareHelper.ILoginListener,
		ShareHelper.IShareListener {

	/**
	 * Static and shared by every instance of this screen; the most recent setData call wins.
	 */
	static AdvInstanceDescriptor currentData;
	static AdviCustomer currentCustomer;
	ProgressBox mProgress;

	/**
	 * Downloads the package of currentData in the background, stores it with the current time in
	 * millis, then switches the download tag icon.
	 */
	private class AdvDownload extends TTask<String, AdventurePackage> {

		final BaseItemDetails ref;
		
		AdvDownload(BaseItemDetails base){
			ref = base;
		}
		
		@Override
		protected AdventurePackage doInBackground(String... params) {
			
			AdventurePackage ret = null;
			
			try {
				// Reads currentData when the background step runs, not when execute is called.
				ret = ref.getGraph().getTestOps().downloadAdventure(currentData.getInstanceId());
				
				ref.getDAO().insertDownload(ret, System.currentTimeMillis());
				
			} catch (IOException e) {
				Log.e("LTP", "Error downloading adv.", e);
				// An IOException from either the download or the insert yields null, which
				// onPostExecute shows as the error crouton.
				ret = null;
			}
			return ret;
		}
		
		@Override
		protected void onPostExecute(AdventurePackage result) {
			super.onPostExecute(result);
			
			// Cancel only while showing; dismiss is called either way.
			if (ref.mProgress != null){
				if (ref.mProgress.isShowing())
					ref.mProgress.cancel();
				
				ref.mProgress.dismiss();
			}
			
			if (result != null)
			{
				TextView txt = (TextView) ref
						.findViewById(R.id.routes_item_download);
				Drawable img = ref.getResources().getDrawable(
						R.drawable.ic_tag_downloaded);
				// setCompoundDrawables draws with the drawable's own bounds, so they must be set
				// first, here to 40x30 px.
				img.setBounds(0, 0, 40, 30);
				txt.setCompoundDrawables(null , null , img, null);
				
				Croutons.getNormalCrouton(ref, R.layout.crouton_success, R.string.msg_downloaded).show();
				Log.d("LTP.DOWNLOAD", "...downloaded.");
			} else {
				// The error stays until closed, while success uses a normal crouton.
				Croutons.getInfiniteCroutonWithCloseButton(ref, R.layout.crouton_error,R.string.err_downloading).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			/** Show the progress popup **/
			ref.mProgress = new ProgressBox(ref);
			ref.mProgress.setTitle(ref.getResources().getString(
					R.string.msg_wait));
			ref.mProgress.setMessage(ref.getResources().getString(
					R.string.msg_downloading));
			ref.mProgress.show();
			Log.d("LTP.DOWNLOAD", "Downloading adv..." );
		};
	}
	
	protected void onBaseDestroy() {
		super.onBaseDestroy();
		Crouton.clearCroutonsForActivity(this);
	}
	
	public void gotoMap(View v) {
		Intent intent = new Intent(this, SimpleMapActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fall_in, R.anim.fade_out);
	}

	public void gotoDownload(View v) {
		new AdvDownload(this).execute();
	}

	public void gotoShare(View v) {
		
		// Without a session, the login flow returns through onLoginActivityResult, which calls
		// doShare on success.
		if (mShareHelper.hasSession()){
			doShare();
		} else {
			mShareHelper.showFBLoginButton(this, this);
		}
	}

	private void showAuthorizeFBApp() {
	}

	private void doShare(){
		// When both are set, the customer fields win over the instance fields.
		if (currentData == null && currentCustomer == null) {
			Log.w("SHARE", "Non hai currentData en BaseItemDetails.");
		} else {
			ObjectMap att = null;

			if (currentCustomer == null) {
				att = currentData.getFields();
			} else {
				att = currentCustomer.getFields();
			}

			String customerName = att.getString("metadata.advi_customer_name");
			String shareLink = att
					.getString("metadata.advi_customer_share_link");
			String customerLogoURL = att
					.getString("metadata.advi_customer_logo");
			String shareDescription = att
					.getString("metadata.advi_customer_share_description");

			// With no share link, nothing is shown.
			if (shareLink != null) {
				mShareHelper.createShareDialog(this, this,customerName, shareLink,
						customerLogoURL, shareDescription);
			}
		}
	}
	
	public void gotoAdv(View v) {

		JoinInstanceHelper jTask = new JoinInstanceHelper(this, currentData,
				currentCustomer);

		jTask.join();

	}

	/**
	 * Also forwards the pair to BaseItemFragment so both hold the same data.
	 */
	public static void setData(AdviCustomer currentCustomer, AdvInstanceDescriptor currentData) {
		BaseItemDetails.currentData = currentData;
		BaseItemDetails.currentCustomer = currentCustomer;
		BaseItemFragment.setData(currentCustomer, currentData);
	}
	
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Average color of the cached logo, blended with black at 0.85 for the status bar.
		int color = ParcelUtils
				.getCahcedBitmapAverageColor( 
						currentCustomer.getString("metadata.advi_customer_logo"),
						this.
						getApplicationContext());
		
		Utils.changeStatusBarColorIfPossible(this, Utils.blendColors(color, Color.BLACK, 0.85f));
		
		setContentView(R.layout.routes_details_activity_handset);

		// Must follow setContentView, or the view is not found.
		findViewById(R.id.respect).setBackgroundColor(color);
	}

	@Override
	public void onBackPressed() {
		// The result is set before super finishes the activity so the caller receives it.
		this.setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
		Utils.overridePendingTransitionIfNeeded(this, R.anim.activity_back_in_2,
				R.anim.activity_back_out_2);
	}

	@Override
	public void onLoginActivityResult(boolean result, boolean pending) {
		if (result){
			doShare();
		}
		else
			Croutons.getNormalCrouton(this, R.layout.crouton_info, R.string.fb_post_plan_canceled).show();
	}

	@Override
	public void onShareCompleted(String share) {
		Croutons.getNormalCrouton(this, R.layout.crouton_success, R.string.fb_post_plan_ok).show();
	}

	@Override
	public void onShareCanceled() {
		Croutons.getNormalCrouton(this, R.layout.crouton_info, R.string.fb_post_plan_canceled).show();
	}

	@Override
	public void onShareError(Exception exception) {
		Croutons.getNormalCrouton(this, R.layout.crouton_error, R.string.fb_post_plan_error).show();
	}
}
