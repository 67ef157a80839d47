/*
 * Star rating panel. createParcelLayout inflates the rating layout, labels the send button with
 * the diff type's description, and caches both buttons and the RatingBar. drawParcel then wires
 * both buttons to one click handler and colours the stars. Sending reports the current rating with
 * the active diff type, and either button collapses the pane afterwards.
 */
package com.syvelio.ltp.ui.parcels;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.evlevio.widget.best_practices.location.PlatformSupport;
import com.syvelio.ltp.customviews.ActionsPane;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.DiffType;
import com.syvelio.ltpapi.model.ObjectMap;

public class CRLikertDrawer extends BaseDialogActionUI implements View.OnClickListener {

	public interface ICRLikertListener {
		void onValueSelected(float value, DiffType diffType);
	}
	
	/**
	 * This field hides the base class's mContext; both refer to the same Activity.
	 */
	private final Context mContext;
	private final ICRLikertListener mListener;
	private Button sendBtt;
	private Button closeBtt;
	private RatingBar ratingBar;
	
	public CRLikertDrawer(Activity context, ActionsPane actionsPane, ICRLikertListener listener) {
		super(context, actionsPane);
		this.mContext = context;
		this.mListener = listener;
	}
	
	@Override
	protected ViewGroup createParcelLayout(Context context, ViewGroup parentLayout) {
		// The inflater comes from the context argument, which the base class supplies as the
		// Activity.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout l = (RelativeLayout) inflater.inflate(R.layout.userinput_likert, parentLayout, false);
		sendBtt = (Button) l.findViewById(R.id.bttSendLikert);
		sendBtt.setText(mCurrentDiffType.getBestDescription());
		closeBtt = (Button) l.findViewById(R.id.bttCloseLikert);
		ratingBar = (RatingBar) l.findViewById(R.id.stars);
		return l;
	}
	
	@Override
	protected void drawParcel(AdvInstanceInfo info, ClientInfo clientInfo, ObjectMap currentRoll, final ViewGroup layout) {
		sendBtt.setOnClickListener(this);
		closeBtt.setOnClickListener(this);
		// A RatingBar's progress drawable is a layer list in which index 2 is the filled-progress
		// layer, so only the filled stars receive the colour.
		LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
		int ratingStarsColor = mContext.getResources().getColor(R.color.rating_stars);
		// SRC_ATOP keeps each star's shape and replaces its colour.
		stars.getDrawable(2).setColorFilter(ratingStarsColor, PorterDuff.Mode.SRC_ATOP);
		// tinting the progress layer is only done where the flag allows it
		if(PlatformSupport.SUPPORTS_TINT) {
			stars.getDrawable(2).setTint(ratingStarsColor);
		}
	}
	
	@Override
	protected CharSequence getDialogTitle() {
		return mContext.getText(R.string.cr_likert_title);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.bttSendLikert) {
			// The rating is read only when send is pressed; the close button reports nothing.
			float rating = ratingBar.getRating();
			// With a null listener nothing is reported, but the pane still collapses below.
			if(mListener != null) {
				mListener.onValueSelected(rating, mCurrentDiffType);
			}
		}
		hide();
	}

}
