/*
 * Shows a title in an optional TextView: drawParcel reads the "metadata.title" task field from the
 * ClientInfo, while drawAlternative writes fixed text. Both make the view visible first, and both
 * do nothing when the view is null.
 */
package com.syvelio.ltp.ui.parcels;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.ObjectMap;

public class TitleParcelDrawer implements IUIParcel {
	private TextView mTitleView;
	/**
	 * @param view
	 *            The view to draw the title on, if this view is null, then it
	 *            will not render anything
	 */
	public TitleParcelDrawer(TextView view) {
		mTitleView = view;
	}

	@Override
	public void drawAlternative(AdvInstanceInfo info) {
		if (mTitleView != null) {
			mTitleView.setVisibility(View.VISIBLE);
			mTitleView.setText("Hey!");
		}

	}

	@Override
	public void drawParcel(AdvInstanceInfo info,
			ClientInfo response, ObjectMap contextMap) {
		if (mTitleView != null) {
			mTitleView.setVisibility(View.VISIBLE);
			// The response is only read when a view exists, so a null view tolerates a null
			// response; whatever getString returns is shown as is.
			String title = response.getTaskFields()
					.getString("metadata.title");
			mTitleView.setText(title);
		}

	}

	/**
	 * Keeps no state, since each drawParcel call rereads the title.
	 */
	@Override
	public void saveState(Bundle bundle) {
	}

	@Override
	public void restoreState(Bundle bundle) {
	}

}
