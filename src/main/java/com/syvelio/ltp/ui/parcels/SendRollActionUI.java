package com.syvelio.ltp.ui.parcels;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvelio.ltp.customviews.AlertBox;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.DiffType;
import com.syvelio.ltpapi.model.ObjectMap;

public class SendRollActionUI implements ActionsParcel.IActionUI {
	/**
	 * Notified when the user asks to send the current roll
	 */
	final ISendRollListener mListener;
	private final Activity mContext;
	private final CurrentRollAdapter mAdapter;
	private final LayoutInflater mInflater;
	private ListView mListView;
	AlertDialog mDialog;

	public SendRollActionUI(Activity ctx, LayoutInflater inflater,
			CurrentRollAdapter adapter, ISendRollListener listener) {
		mInflater = inflater;
		mListener = listener;
		mAdapter = adapter;
		mContext = ctx;
	}

	/**
	 * @return The main layout of this parcel
	 */
	protected ViewGroup createParcelLayout(Context ctx) {
		RelativeLayout base = (RelativeLayout) mInflater.inflate(
				R.layout.roll_recap_layout, null, false);
		Button b = (Button) base.findViewById(R.id.bttOk);
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				mListener.onSendRoll();

			}
		});
		b = (Button) base.findViewById(R.id.bttCancel);
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		return base;
	}

	/**
	 * Draw the actual roll, following the model of the
	 * {@link CurrentRollAdapter} being given.
	 */
	protected void drawParcel(AdvInstanceInfo info, ClientInfo ci,
			ObjectMap contextMap, ViewGroup base) {
		mListView = ((ListView) base.findViewById(R.id.listview));
		mListView.setAdapter(mAdapter);
	}

	/**
	 * @return Gets the amount of items currently being shown by this
	 *         {@link ListView}
	 */
	public int getCount() {
		return mAdapter.getCount();
	}

	/**
	 * You can override this method to give the dialog a different title
	 */
	protected CharSequence getDialogTitle() {
		return mContext.getText(R.string.this_is_your_roll);
	}

	@Override
	public final void onActionSelected(AdvInstanceInfo info,
			ClientInfo ci, ObjectMap contextMap, DiffType current,
			DiffType last) {
		final ViewGroup base = createParcelLayout(mContext);
		final View dialogView = mContext.getLayoutInflater().inflate(
				R.layout.custom_dialogs, null, false);
		drawParcel(info, ci, contextMap, base);
		final AlertDialog.Builder b = AlertBox.builder(mContext);
		TextView title = (TextView) dialogView.findViewById(R.id.title);
		FrameLayout body = (FrameLayout) dialogView.findViewById(R.id.body);
		body.addView(base);
		title.setText(getDialogTitle());
		b.setView(dialogView);
		mDialog = b.create();
		mDialog.show();
	}

	/**
	 * Notified when the user confirms sending the current roll
	 */
	public interface ISendRollListener {
		void onSendRoll();
	}

}
