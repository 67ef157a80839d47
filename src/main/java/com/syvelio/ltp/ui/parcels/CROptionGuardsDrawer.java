/*
 * Builds a choice dialog from the client's option restrictions and reports the chosen option key
 * with the current difficulty type to an ICROptionListener. drawParcel keeps only restrictions
 * typed OPTION whose action matches mCurrentDiffType, and adds each real option to mTaskOptions
 * followed by its fakes. Two or more entries become a radio group, and the send button stays
 * disabled until one is checked. A single entry replaces the dialog content with a one-button
 * layout preset to that option. The send button passes the selected item's key to the listener and
 * hides the dialog.
 */
package com.syvelio.ltp.ui.parcels;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syvelio.ltp.customviews.ActionsPane;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.ClientRestrictions;
import com.syvelio.ltpapi.model.ClientRestrictions.TYPE;
import com.syvelio.ltpapi.model.DiffType;
import com.syvelio.ltpapi.model.ObjectMap;

import java.util.ArrayList;
import java.util.List;

public class CROptionGuardsDrawer extends BaseDialogActionUI implements View.OnClickListener {
	final ICROptionListener mListener;
	private final LayoutInflater mInflater;
	
	private LinearLayout mOptionsView;
	private final List<OptionItem> mTaskOptions = new ArrayList<OptionItem>();
	
	private Button mBttClose;
	Button mBttSend;
	
	public CROptionGuardsDrawer(Activity context, ActionsPane actionsPane, LayoutInflater inflater, ICROptionListener listener) {
		super(context, actionsPane);
		mListener = listener;
		mInflater = inflater;
	}

	public static interface ICROptionListener {
		void onCROptionSelected(String selected, final DiffType action);
	}
	
	OptionItem mSelectedOption;	
	
	
	/**
	 * Compares actions by enum name. It returns false when exactly one side is null, true when
	 * both are null, and otherwise whether the names are equal. For example, a current action with
	 * a null restriction action gives false.
	 */
	private boolean shouldAddOption(ClientRestrictions restriction) {
		return
				((mCurrentDiffType.getAction() == null) && (restriction.getAction() != null))
				||
				((mCurrentDiffType.getAction() != null) && (restriction.getAction() == null))
				? false
				: (
					(mCurrentDiffType.getAction() == null && restriction.getAction() == null)
					?true
							:mCurrentDiffType.getAction().name().equals(restriction.getAction().name()));
	}
	
	/**
	 * Pairs the key sent to the listener with the text shown to the user; the one-argument form
	 * uses one string for both, as fake options do.
	 */
	static class OptionItem {
		final String option;
		final String optionView;
		
		public OptionItem(String option) {
			this.option = option;
			this.optionView = option;
		}
		
		public OptionItem(String option, CharSequence optionView) {
			this.option = option;
			// Line breaks are removed from the display text, and a null display text falls back to
			// the key.
			this.optionView = optionView != null ? withoutLineBreaks(optionView) : option;
		}
	}
	
	static String withoutLineBreaks(CharSequence c) {
		return c.toString().replaceAll("\n", "");
	}
	
	@Override
	protected ViewGroup createParcelLayout(final Context context, final ViewGroup layout) {
		
		final ViewGroup container = (ViewGroup) mInflater.inflate(R.layout.userinput_option, layout, false);
		// Emptied once when the layout is built; drawParcel later adds its radio group into this
		// wrapper.
		mOptionsView = (LinearLayout) container.findViewById(R.id.userinput_options_wrapper);
		mOptionsView.removeAllViews();
		
		mBttSend = (Button)container.findViewById(R.id.bttSendOption);
		mBttClose = (Button)container.findViewById(R.id.buttonOk);
		mBttClose.setOnClickListener(this);
		return container;
	}
	
	@Override
	public void drawParcel(final AdvInstanceInfo instance, final ClientInfo curClientInfo, final ObjectMap parcelLastSentClientData, final ViewGroup layout) {
		
		final List<ClientRestrictions> restrictions = curClientInfo.getOptions();
		
		mTaskOptions.clear();
		if (restrictions != null && !restrictions.isEmpty()) {
			for (final ClientRestrictions restriction: restrictions) {
				final boolean addOption =  restriction.getTypes().contains(TYPE.OPTION) && shouldAddOption(restriction);
				if (addOption) {
					final String optionKey = restriction.getFields().getString("option");
					// When optionView is present it is parsed as HTML for display; otherwise the
					// key itself is parsed.
					final Spanned optionValue = Html.fromHtml(restriction.getFields().containsKey("optionView") ?restriction.getFields().getString("optionView"):optionKey);
					final OptionItem item = new OptionItem(optionKey, optionValue);
					mTaskOptions.add(item);
					// Fakes follow their real option in list order. Their HTML is rendered to
					// plain text with line breaks removed, and that same text is sent if a fake is
					// chosen.
					final List<String> fakes = restriction.getFakes();
					for (String fake : fakes) {
						mTaskOptions.add(new OptionItem(withoutLineBreaks(Html.fromHtml(fake))));
					}
					
					
				}					
			}
		}
		
		// When no option matches, nothing is drawn and the send button gets no click listener.
		if (!mTaskOptions.isEmpty()) {
			final Context context = layout.getContext();
			
			mBttSend.setEnabled(false);
			mBttSend.setText(mCurrentDiffType.getBestDescription());
			if (mTaskOptions.size()>1){
				final RadioGroup radioGroup = new RadioGroup(context);
				mOptionsView.addView(radioGroup);
				for (final OptionItem option : mTaskOptions) {
					final RadioButton button = ParcelUtils.createRadioButton(context, option.optionView);
					button.setTextColor(context.getResources().getColor(R.color.holo_blue));
					button.setTag(option);
					radioGroup.addView(button);
					// Only the checked transition records the selection, so unchecking the
					// previously checked button in the group does not overwrite it.
					button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								mBttSend.setEnabled(true);
								mSelectedOption = (OptionItem) buttonView.getTag();
							}
						}
					});
				}
			}else{
				// mBttSend and mBttClose are rebound to the buttons in the new layout, so the send
				// listener set below attaches to the single-option button, which shows the
				// option's text and starts enabled.
				ViewGroup container = (ViewGroup) mInflater.inflate(R.layout.userinput_option_one_option, null, false);
				mLayout.removeAllViews();
				mLayout.addView(container);
				mBttSend = (Button)container.findViewById(R.id.bttSendOption);
				mBttClose = (Button)container.findViewById(R.id.buttonOk);
				mBttClose.setOnClickListener(this);
				mSelectedOption = mTaskOptions.get(0);
				mBttSend.setText(mSelectedOption.optionView);
				mBttSend.setEnabled(true);				
			}				
			
			mBttSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends the option key, not its display text.
					mListener.onCROptionSelected(mSelectedOption.option, mCurrentDiffType);
					hide();
				}
			});	
			
		}
	}

	@Override
	protected CharSequence getDialogTitle() {
		return mContext.getText(R.string.cr_option_title);
	}

	/**
	 * Only the close button registers this listener; clicks from any other id are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.buttonOk:
				hide();
				break;
		}		
	}	
}
