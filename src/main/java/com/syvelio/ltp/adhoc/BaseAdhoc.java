package com.syvelio.ltp.adhoc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import com.evlevio.widget.image.ButtonIcons;
import com.syvelio.ltp.MemoriesMainList;
import com.syvelio.ltp.Utils;
import com.syvelio.ltp.base.BaseFragmentActivity;
import com.syvelio.ltp.customviews.proccessbtt.ActionProcessButton;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.tasks.JoinInstance.JoinInstanceListener;
import com.syvelio.ltp.ui.parcels.Croutons;
import com.syvelio.ltpapi.exceptions.RolenameAlreadyDefinedException;
import com.syvelio.ltpapi.model.responses.AdvInstanceDescriptor;
import com.syvelio.ltpapi.model.responses.AdviCustomer;

/**
 * Screen for the customer held in sData. setData must be called before this activity starts, since
 * onCreate reads sData right away.
 */
public class BaseAdhoc extends BaseFragmentActivity implements JoinInstanceListener {

	ActionProcessButton mMemo;
	TextView mTxtDescriptionTitle, mTxtHelpTitle, mTxtFooterTitle;

	private LinearLayout advsContainer;

	private final PopulateUtils.IAverageColorCalculated mStatusBarListener = new PopulateUtils.IAverageColorCalculated() {

		@SuppressWarnings("deprecation")
		@Override
		public void onColorCalculated(final String bitmapurl, final int color) {

      int darkColor = Utils.blendColors(color, 0xFF000000, 0.85f); // 85%
                                                                   // black
      Utils.changeStatusBarColorIfPossible(BaseAdhoc.this, darkColor);
			// Text contrast is taken from the raw average color, while the status bar gets the
			// darkened one.
			int textColor = Utils.getGrayScaleContrastColor(color);
			mTxtDescriptionTitle.setTextColor(textColor);
			mTxtHelpTitle.setTextColor(textColor);
			mTxtFooterTitle.setTextColor(textColor);
		}

	};

	/**
	 * Static, so the memo tasks read the same customer and it outlives this activity.
	 */
	static AdviCustomer sData;

	public static void setData(final AdviCustomer data) {
		BaseAdhoc.sData = data;
	}

	/**
	 * The clicked view's tag must be an AdvInstanceDescriptor. Data is set first so it is in place
	 * before the next activity is launched.
	 */
	public void gotoAdv(final View source) {
		final AdvInstanceDescriptor introskid = (AdvInstanceDescriptor) source
				.getTag();

		// First, set data
		BaseItemDetails.setData(sData, introskid);

		// Second, make the intent btw activities
		Utils.startActivitySharedElement(this, BaseItemDetails.class, source,
        "tAdvsHeader", R.anim.activity_in_2,
        R.anim.activity_out_2);
	}

	@Override
	public void handleExceptionJoinInstance(final Exception result) {
		if (result instanceof RolenameAlreadyDefinedException) {
			Croutons.getNormalCrouton(BaseAdhoc.this,
					R.layout.crouton_error,
					R.string.msg_rolename_already_defined).show();
		} else
			Croutons.getNormalCrouton(BaseAdhoc.this,
					R.layout.crouton_error,
					R.string.error_unknown).show();
	}

	@Override
	public void onBackPressed() {
		// setResult must come before super.onBackPressed(), which finishes the activity. Set
		// afterwards, the caller would not receive it.
		setResult(android.app.Activity.RESULT_CANCELED);
		super.onBackPressed();

		Utils.overridePendingTransitionIfNeeded(this, R.anim.activity_back_in,
				R.anim.activity_back_out);
	}

	@Override
	protected void onBaseDestroy() {
		super.onBaseDestroy();

		Crouton.clearCroutonsForActivity(this);
	}

	/**
	 * If no app handles the dial intent, the failure is logged and the tap does nothing.
	 */
	public void onCall(@SuppressWarnings("unused") final View source) {
		final String data = sData.getString("metadata.advi_customer_tlf");

		final Intent intent = new Intent(Intent.ACTION_DIAL);
		try {
			intent.setData(Uri.parse("tel:" + data));
			startActivity(intent);
		} catch (final Exception e) {
			Log.w("LTP", e);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.customer_view);

		mMemo = (ActionProcessButton) findViewById(R.id.memo);

		mMemo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Memo state is read at click time, so the button toggles: a memoed customer is
				// unmemoed, otherwise memoed.
				if (MemoriesMainList.isMemo(sData)) {
					new UnMemoTask(BaseAdhoc.this).execute(sData.getId());
				} else {
					new MemoTask(BaseAdhoc.this).execute(sData.getId());
				}
			}
		});

		mMemo.setVisibility(View.VISIBLE);
		mMemo.setMode(com.syvelio.ltp.customviews.proccessbtt.ActionProcessButton.Mode.ENDLESS);
		// The button starts in the state matching whether sData is already memoed.
		mMemo.setInitialState(MemoriesMainList.isMemo(sData));

		final ScrollView rootScroll = (ScrollView) findViewById(R.id.customer_root_scroll);
		final LinearLayout infoWrappers = (LinearLayout) findViewById(R.id.customer_info_wrapper);

		// POPULATE CUSTOMER INFO
		// 1- Get upper block.
		final LinearLayout lyCustomerInfo = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.customer_info, infoWrappers, false);
		mTxtDescriptionTitle = (TextView) lyCustomerInfo
				.findViewById(R.id.customer_advs_header_txt);
		mTxtHelpTitle = (TextView) lyCustomerInfo
				.findViewById(R.id.customer_advs_help_txt);
		mTxtFooterTitle = (TextView) lyCustomerInfo
				.findViewById(R.id.txt_customer_address);
		// make animations
		lyCustomerInfo.setAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.bottom_to_top));

		// adv container ref
		advsContainer = (LinearLayout) lyCustomerInfo
				.findViewById(R.id.customer_advs_wrapper);

		// 2- Add item view
		final LinearLayout customerItemWrapper = (LinearLayout) findViewById(R.id.customer_item_wrapper);

		final View customerItem = getLayoutInflater().inflate(
				R.layout.customer_item, customerItemWrapper, false);

		PopulateUtils.populateCustomerItem(sData, getLayoutInflater(),
				mStatusBarListener, customerItem, customerItem, rootScroll, mMemo);

		customerItemWrapper.addView(customerItem);

		// 3- Inflate customer advs and add 'em to the container
		for (final AdvInstanceDescriptor adv : sData.getStories()) {
			final View advItem = PopulateUtils.populateCustomerAdvItem(adv,
					getLayoutInflater(), R.string.customer_see_adv);
			advsContainer.addView(advItem);
		}

		// 4- Add bar
		final Button btt1 = (Button) lyCustomerInfo.findViewById(R.id.btt_call);
		final Button btt2 = (Button) lyCustomerInfo.findViewById(R.id.btt_web);

		// Call, web and address start hidden and are shown only when their metadata string is
		// non-null and non-empty.
		btt1.setVisibility(View.GONE);
		btt2.setVisibility(View.GONE);
		mTxtFooterTitle.setVisibility(View.GONE);

    final String tlf = sData.getString("metadata.advi_customer_tlf");
    final String link = sData.getString("metadata.advi_customer_link");
    final String address = sData.getString("metadata.advi_customer_address");

		// Check validation/
		if ((tlf != null) && !tlf.isEmpty()) {
			ButtonIcons.setButtonIcon(btt1, R.drawable.adhoc_phone,
					R.string.call_hotel);

			btt1.setVisibility(View.VISIBLE);
		}

		if ((link != null) && !link.isEmpty()) {
			ButtonIcons.setButtonIcon(btt2, R.drawable.adhoc_www,
					R.string.visit_hotel_web);

			btt2.setVisibility(View.VISIBLE);
		}

		if ((address != null) && !address.isEmpty()) {
			mTxtFooterTitle.setText(address);
			mTxtFooterTitle.setVisibility(View.VISIBLE);
		}

		infoWrappers.addView(lyCustomerInfo);
	}

	@Override
	public void onPostExecuteJoinInstance() {
		// RESULT_OK is set before finish() so the caller receives it.
		setResult(android.app.Activity.RESULT_OK);
		finish();

		Utils.overridePendingTransitionIfNeeded(this, R.anim.activity_back_in,
				R.anim.activity_back_out);

	}

	public void onWeb(@SuppressWarnings("unused") final View source) {
		final String data = sData.getString("metadata.advi_customer_link");

		final String url;
		if (data != null && !data.startsWith("http://") && !data.startsWith("https://"))
			url = "http://" + data;
		else
			url = data;

		final Intent intent = new Intent(Intent.ACTION_VIEW);
		try {
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} catch (final Exception e) {
			Log.w("LTP", e);
		}
	}
}
