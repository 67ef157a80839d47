/*
 * Free number variant of CRNumberGuardsDrawer that reuses the parent's layout, listener and
 * txtUserInput field. It replaces drawParcel to put the diff type's description in the input hint
 * and to wire a back button and a send button. Send parses the text as a double and reports either
 * the number or the raw text as a format error, then clears the field and collapses the pane.
 */
package com.syvelio.ltp.ui.parcels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.syvelio.ltp.customviews.ActionsPane;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.ObjectMap;

public class CRFreenumberGuardsDrawer extends CRNumberGuardsDrawer {

	public CRFreenumberGuardsDrawer(Activity context, ActionsPane actionsPane, LayoutInflater inflater,
			ICRNumberListener listener) {
		super(context, actionsPane, inflater, listener);
	}

	@Override
	protected void drawParcel(AdvInstanceInfo info, ClientInfo clientInfo, ObjectMap currentRoll, final ViewGroup layout) {
		final Button bttBack = (Button) layout.findViewById(R.id.bttBack);
		final Button bttSend = (Button) layout.findViewById(R.id.bttOk);
		((EditText) layout.findViewById(R.id.txt_userinput_number)).setHint(mCurrentDiffType.getBestDescription());
		
		bttBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		
		bttSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String input = String.valueOf(txtUserInput.getText());
				try {
					// Double.valueOf accepts forms such as "3.5", "-2" or "1e3", with surrounding
					// whitespace trimmed. Empty text or "abc" throws NumberFormatException and is
					// reported through onNumberFormatException instead.
					double doubleValue = Double.valueOf(input);
					mListener.onCRSendNumberUserinput(doubleValue, true, mCurrentDiffType);
				} catch (NumberFormatException e) {
					mListener.onNumberFormatException(input);
				}
				// The field is cleared on both outcomes, so an expand-only reopening by the base
				// class does not show the old value.
				txtUserInput.setText(null);
				hide();
			}
		});
	}
	

}
