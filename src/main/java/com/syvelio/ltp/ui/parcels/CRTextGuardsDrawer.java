/*
 * Shows a dialog where the user types free text and sends it to an ICRTextListener.
 * createParcelLayout inflates the input layout and keeps its EditText in txtUserInput. drawParcel
 * then finds the back and OK buttons in the given layout, sets the hint from the inherited
 * mCurrentDiffType, and wires OK to pass the typed text, a false flag and the current type to the
 * listener, then clear the field and hide. OK needs createParcelLayout to have run first, or
 * txtUserInput is still null.
 */
package com.syvelio.ltp.ui.parcels;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.evlevio.widget.best_practices.location.PlatformSupport;
import com.syvelio.ltp.customviews.ActionsPane;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.DiffType;
import com.syvelio.ltpapi.model.ObjectMap;

/**
 * Draw the text input choice.<br>
 */
public class CRTextGuardsDrawer extends BaseDialogActionUI{

	// Normal listener
	final ICRTextListener mListener;
	/**
	 * Used only by createParcelLayout to inflate the input layout.
	 */
	private final LayoutInflater mInflater;
	/**
	 * Set by createParcelLayout. The OK handler reads it and then clears it.
	 */
	EditText txtUserInput;
	
	public CRTextGuardsDrawer(Activity parent, ActionsPane pane, LayoutInflater inflater, ICRTextListener listener) {
		super(parent,pane);
		mListener = listener;
		mInflater = inflater;
	}

	
	private void prepareTxt(EditText txt) {
		// Only logs on platforms without Honeycomb support. The EditText is left unchanged in both
		// cases.
		if (!PlatformSupport.SUPPORTS_HONEYCOMB){
			Log.d("LTP","EDITTEXT: NOT SUPPORTING HONEYCOMB");
		}
		
	}

	@Override
	protected ViewGroup createParcelLayout(Context context, ViewGroup layout) {
		// Inflated with attachToRoot false, so the parent's layout params apply but adding the
		// view is left to whoever receives rl.
		final RelativeLayout rl = (RelativeLayout) mInflater.inflate(R.layout.userinput_text, layout, false);
		txtUserInput = (EditText) rl.findViewById(R.id.txt_userinput_text);
		prepareTxt(txtUserInput);
		return rl;
	}

	@Override
	protected void drawParcel(AdvInstanceInfo adv, ClientInfo cli,
			ObjectMap task,ViewGroup layout) {
		final Button buttonBack = (Button) layout.findViewById(R.id.bttBack);
		final Button buttonOk = (Button) layout.findViewById(R.id.bttOk);
		
		EditText txtInput = (EditText) layout.findViewById(R.id.txt_userinput_text);
		// The hint comes from the inherited mCurrentDiffType, so that value must be set before
		// drawParcel runs.
		txtInput.setHint(this.mCurrentDiffType.getBestDescription());
		buttonBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				hide();
			}
		});
		buttonOk.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The text is read at click time, so it includes every edit made after drawing.
				String response = String.valueOf(txtUserInput.getText()); 
				// The city flag is always false from this drawer.
				mListener.onCRSendTextUserinput(response, false, mCurrentDiffType);
				
				// Reset view
				txtUserInput.setText(null);
				
				hide();
			}
		});
	}


	@Override
	protected CharSequence getDialogTitle() {
		// The title is resolved through the inherited mContext.
		return mContext.getText(R.string.cr_text_hint);
	}


	@Override
	public void onContentViewRemoved() {
		super.onContentViewRemoved();
	}

	/**
	 * Listens for the text the user sends.<br>
	 */
	public interface ICRTextListener {

		public abstract void	onCRSendTextUserinput(String str,boolean city,DiffType diff);

	}
	
}
