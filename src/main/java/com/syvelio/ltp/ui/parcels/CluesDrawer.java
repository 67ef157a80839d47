/*
 * Shows a task's clues in an alert dialog. onActionSelected builds a fresh LinearLayout, fills it
 * through drawParcel, wraps it in an AlertDialog, shows it and keeps the dialog in mDialog. A clue
 * counts as solved when the client's role fields already contain its path. Solved clues appear as
 * their content text. Unsolved ones appear as buttons that report the clue to
 * IClueSelectedListener and dismiss the dialog.
 */
package com.syvelio.ltp.ui.parcels;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvelio.ltp.hotels.R;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.DiffType;
import com.syvelio.ltpapi.model.ObjectMap;
import com.syvelio.ltpapi.model.TaskClue;

public class CluesDrawer implements ActionsParcel.IActionUI{

	private final Context mContext;
	private final LayoutInflater mInflater;
	final IClueSelectedListener mListener;

	/**
	 * Holds the dialog from the latest onActionSelected so that clue buttons can dismiss it.
	 */
	Dialog mDialog;
	/**
	 * Recreated on each onActionSelected, so clues from earlier calls are not carried over.
	 */
	private LinearLayout mClues;
	
	public CluesDrawer(Context context, LayoutInflater inflater, IClueSelectedListener listener) {
		mContext = context;
		mInflater = inflater;
		mListener = listener;
	}
	
	private void showClue(final TaskClue clue, boolean showAsText) {
		final View clueView;
		// Taken from mClues, so mClues must be set before showClue is called.
		final Context context = mClues.getContext();
		if (!showAsText) {
			Button button = new Button(context);
			button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			String title = clue.getFields().getString("metadata.title");
			// Falls back to the clue id when there is no metadata title.
			button.setText(title == null ? clue.getId() : title);
			button.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					mListener.onClueSelected(clue);
					mDialog.dismiss();
				}
			});
			clueView = button;
		} else {
			// Inflated with a null parent, so the XML root layout params are dropped and addView
			// gives the view default ones.
			TextView textView = (TextView) mInflater.inflate(R.layout.clues_text_view,null);
			textView.setText(clue.getFields().getString("metadata.content"));
			clueView = textView;
		}
		mClues.addView(clueView);

	}


	public void drawParcel(final AdvInstanceInfo adv, final ClientInfo cli) {
		for(final TaskClue clue : cli.getClues()) {
			// Already solved?
			if (cli.getRoleFields().containsKey(clue.getPath())) {
				showClue(clue,true);
			} else {
				showClue(clue,false);
			}
		}
		
	}


	@Override
	public void onActionSelected(AdvInstanceInfo adv,ClientInfo cli, ObjectMap task,DiffType current,DiffType last) {
		mClues = new LinearLayout(mContext);
		drawParcel(adv,cli);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// The dialog holds only the clue views plus a title. It has no buttons of its own, so a
		// clue button or the system back action closes it.
		builder.setView(mClues).setTitle(R.string.msg_need_a_clue);
		mDialog = builder.create();
		mDialog.show();
		
	}

	public interface IClueSelectedListener {
		public void onClueSelected(TaskClue clue);
	}
	
}
