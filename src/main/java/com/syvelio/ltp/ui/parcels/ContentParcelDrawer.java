/*
 * Renders the current task's content into an IMainTaskContainer. drawParcel uses sequenced drawing
 * when the task fields flag metadata.task_is_sequenced, and standard drawing otherwise. Standard
 * drawing with no task fields falls back to drawAlternative, which loads a no-adventures message.
 * Sequenced drawing splits the content into steps and loads them from the stored step. It falls
 * back to standard drawing once the step is past the last piece. saveState and restoreState do
 * nothing.
 */
package com.syvelio.ltp.ui.parcels;

import android.os.Bundle;

import com.syvelio.ltp.customviews.IMainTaskContainer;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.ObjectMap;

import java.util.List;

/**
 * Draw Content UI Parcel.
 */
public class ContentParcelDrawer implements IUIParcel{

	private final IMainTaskContainer mWebView;
	
	public ContentParcelDrawer(IMainTaskContainer webView) {
		mWebView = webView;
	}

	@Override
	public void drawAlternative(AdvInstanceInfo adv) {
		String message = mWebView.getContext().getResources().getString(R.string.msg_no_adventures);
		// Loads a single message with no partners at step 0.
		mWebView.loadLTPData(null, 0, message);
	}

	@Override
	public void drawParcel(AdvInstanceInfo adv,ClientInfo cli, ObjectMap task) {
		if (cli.getTaskFields() != null && cli.getTaskFields().checkBoolean("metadata.task_is_sequenced")) {
			drawSequencedParcel(adv,cli,task);
		} else {
			drawStandardParcel(adv, cli, task);
		}
		
	}
	
	public void drawSequencedParcel(AdvInstanceInfo adv,ClientInfo cli, ObjectMap task){
		// Splits metadata.content on the splitter stored under metadata.task_sequence_splitter.
		// For example, three pieces give three steps.
		List<String> contents = cli.getTaskFields().splitStringByKey("metadata.content","metadata.task_sequence_splitter");
		int step = cli.getTaskFields().getInt("metadata.task_sequence_step");
		
		// With 3 pieces, a step of 3 or more draws the whole content as one step instead of
		// indexing past the list.
		if (step >= contents.size()) {
			drawStandardParcel(adv, cli, task);
			return;
		}
		
		List<String> partnerIds = cli.getTaskFields().getStrings("metadata.collaboration_partners");
		mWebView.setNumSteps(contents.size());
		mWebView.loadLTPData(partnerIds, step, contents.toArray(new String[contents.size()]));
		mWebView.invalidate();
	}

	public void drawStandardParcel(AdvInstanceInfo adv, ClientInfo cli, ObjectMap task) {
	
		if (cli.getTaskFields() != null) {
			List<String> partnerIds = cli.getTaskFields().getStrings("metadata.collaboration_partners");
			String contentString = cli.getTaskFields().getString("metadata.content");
			
			// Uses one step at index 0, so the unsplit content shows as a single page.
			mWebView.setNumSteps(1);
			mWebView.loadLTPData(partnerIds, 0, contentString);
			mWebView.invalidate();
		} else {
			drawAlternative(adv);
		}
	}

	@Override
	public void saveState(Bundle outState) {
	}


	@Override
	public void restoreState(Bundle savedInstanceState) {
		
	}

}
