/*
 * Beacon prompt panel: inflates the beacon input layout and wires its OK button to collapse the
 * pane without reporting anything. The choice between rebuilding and expanding, and the order of
 * createParcelLayout then drawParcel, come from the base class.
 */
package com.syvelio.ltp.ui.parcels;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.syvelio.ltp.customviews.ActionsPane;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.ObjectMap;

public class CRBeaconDrawer extends BaseDialogActionUI {

	public interface ICRBeaconsListener {
	}
	
	private final ICRBeaconsListener mListener;
	
	public CRBeaconDrawer(Activity context, ActionsPane actionsPane, ICRBeaconsListener listener) {
		super(context, actionsPane);
		this.mListener = listener;
	}
	
	@Override
	protected ViewGroup createParcelLayout(Context context, ViewGroup parentLayout) {
		// The layout is inflated with attachToRoot false so the base class can add the returned
		// view to the pane itself through setBodyContent.
		return (ViewGroup) LayoutInflater.from(context).inflate(R.layout.userinput_beacon, parentLayout, false);
	}
	
	@Override
	protected void drawParcel(final AdvInstanceInfo info, ClientInfo clientInfo, ObjectMap currentRoll, final ViewGroup layout) {
		final Button confBtt = (Button) layout.findViewById(R.id.buttonOk);
		confBtt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collapsing the pane is the only thing the OK button does here.
				hide();
			}
		});
	}

	@Override
	protected CharSequence getDialogTitle() {
		return mContext.getText(R.string.tit_beacon);
	}

}
