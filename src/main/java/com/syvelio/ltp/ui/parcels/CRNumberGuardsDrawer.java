/*
 * Shows a dialog with a numeric text field for the current difficulty type and reports the parsed
 * number to an ICRNumberListener. createParcelLayout inflates the view and keeps its text field,
 * and drawParcel then sets the hint and wires the back and OK buttons on the given layout.
 */
package com.syvelio.ltp.ui.parcels;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvelio.ltp.customviews.ActionsPane;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.DiffType;
import com.syvelio.ltpapi.model.ObjectMap;

public class CRNumberGuardsDrawer extends BaseDialogActionUI {
	
	protected final ICRNumberListener mListener;
	protected final LayoutInflater mInflater;
	
	/**
	 * Assigned in createParcelLayout; the OK handler reads this field and then clears it.
	 */
	protected TextView txtUserInput;
	
	public CRNumberGuardsDrawer(Activity context, ActionsPane actionsPane, LayoutInflater inflater, ICRNumberListener listener) {
		super(context, actionsPane);
		mListener = listener;
		mInflater = inflater;
	}

	public static interface ICRNumberListener {
		void onNumberFormatException(String input);
		void onCRSendNumberUserinput(double number,boolean onlyPois,DiffType diffType);
	}
	
	@Override
	protected ViewGroup createParcelLayout(Context context, ViewGroup layout) {
		final RelativeLayout view = (RelativeLayout) mInflater.inflate(R.layout.userinput_number, layout, false);
		this.txtUserInput = (TextView)view.findViewById(R.id.txt_userinput_number);
		return view;
	}
	@Override
	protected void drawParcel(AdvInstanceInfo instance, ClientInfo options, ObjectMap parcelLastSentClientData, ViewGroup layout) {
		Button bttBack = (Button) layout.findViewById(R.id.bttBack);
		Button bttOk = (Button) layout.findViewById(R.id.bttOk);
		EditText hint=(EditText)layout.findViewById(R.id.txt_userinput_number);
		hint.setHint(this.mCurrentDiffType.getBestDescription());
		bttBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		bttOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Double.valueOf trims surrounding whitespace, so " 3.5 " sends 3.5. An empty
				// field or "abc" throws NumberFormatException, and the raw input is reported
				// instead. onlyPois is always passed as false here. In both cases the field is
				// emptied and the dialog is hidden.
				String input = String.valueOf(txtUserInput.getText());
				try {
					double d = Double.valueOf(input);
					mListener.onCRSendNumberUserinput(d,false,mCurrentDiffType);
				} catch (NumberFormatException e) {
					mListener.onNumberFormatException(input);
				}
				txtUserInput.setText(null);
				hide();
			}
		});
	}
	@Override
	protected CharSequence getDialogTitle() {
		return mContext.getText(R.string.cr_number_hint);
	}
	@Override
	public void onContentViewRemoved() {
		super.onContentViewRemoved();
		
	}	
}
