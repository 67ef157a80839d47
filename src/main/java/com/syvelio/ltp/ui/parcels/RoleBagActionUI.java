package com.syvelio.ltp.ui.parcels;

import android.app.Activity;
import android.content.Intent;

import com.syvelio.ltp.RoleBagActivity;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.DiffType;
import com.syvelio.ltpapi.model.ObjectMap;

import java.util.List;

/**
 * A very simple action which launches the role bag UI
 */
public class RoleBagActionUI implements ActionsParcel.IActionUI {
	private final Activity mContext;
	private final IRoleBagItemsSelected mListener;

	public RoleBagActionUI(Activity context, IRoleBagItemsSelected listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	public void onActionSelected(AdvInstanceInfo info, ClientInfo ci, ObjectMap contextMap, DiffType current, DiffType last) {
		RoleBagActivity.setResources(ci, mListener);
		Intent i  = new Intent(mContext, RoleBagActivity.class);
		mContext.startActivity(i);
		mContext.overridePendingTransition(R.anim.rolebag_open, R.anim.rolebag_close);
	}

	/**
	 * Receives the items selected in the role bag, this is a simple interface
	 * that the UI uses to transfer the role bag data
	 */
	public interface IRoleBagItemsSelected {
		void onRoleBagItemsSelected(List<String> roles);

		/**
		 * Gets the current selection in the role bag
		 */
		List<String> getCurrentBagSelection();
		boolean isDirectSendEnabled();
	}
}
