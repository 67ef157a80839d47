/*
 * Date prompt panel whose two buttons share one click handler. The send button reports the current
 * time together with the active diff type to the listener, and either button then collapses the
 * pane. The inflater is injected at construction rather than taken from the context passed to
 * createParcelLayout.
 */
package com.syvelio.ltp.ui.parcels;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.syvelio.ltp.customviews.ActionsPane;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.DiffType;
import com.syvelio.ltpapi.model.ObjectMap;

public class CRDateDrawer extends BaseDialogActionUI implements View.OnClickListener {
	
	public interface ICRDateListener {
		void onCRSendDate(long timestamp, DiffType diffType);
	}
	
	private final ICRDateListener mListener;
	private final LayoutInflater mInflater;
	
	public CRDateDrawer(Activity context, ActionsPane actionsPane, LayoutInflater inflater, ICRDateListener listener) {
		super(context, actionsPane);
		this.mInflater = inflater;
		this.mListener = listener;
	}
	
	@Override
	protected ViewGroup createParcelLayout(Context context, ViewGroup parentLayout) {
		// The cast expects a RelativeLayout at the root of this layout; any other root type throws
		// ClassCastException here.
		return (RelativeLayout) mInflater.inflate(R.layout.userinput_date, parentLayout, false);
	}
	
	@Override
	protected void drawParcel(AdvInstanceInfo info, ClientInfo clientInfo, ObjectMap currentRoll, final ViewGroup layout) {
		final Button datePushBtt = (Button) layout.findViewById(R.id.bttSendDate);
		datePushBtt.setOnClickListener(this);
		final Button confBtt = (Button) layout.findViewById(R.id.buttonOk);
		confBtt.setOnClickListener(this);
	}
	
	@Override
	protected CharSequence getDialogTitle() {
		return mContext.getText(R.string.cr_date_title);
	}
	
	@Override
	public void onClick(View v) {
		// Only the send button reports a value; any other clicked view, here the OK button, falls
		// through to hide alone.
		if(v.getId() == R.id.bttSendDate) {
			// The timestamp is taken at click time in milliseconds since the epoch, and
			// mCurrentDiffType is the type set by the last rebuild in onActionSelected.
			mListener.onCRSendDate(System.currentTimeMillis(), mCurrentDiffType);
		}
		hide();
	}

}
