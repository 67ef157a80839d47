package com.syvelio.ltp.adhoc;

import android.util.Log;

import com.syvelio.ltp.MemoriesMainList;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.ui.parcels.Croutons;

import java.io.IOException;

class UnMemoTask extends MemoOperations {

	UnMemoTask(final BaseAdhoc adhoc) {
		super(adhoc);
	}

	/**
	 * params[0] is the customer id. An IOException marks the task failed, so an error is shown and
	 * the memo stays in the list.
	 */
	@Override
	protected Void doInBackground(final String... params) {
		try {
			final String id = params[0];
			adhoc.getGraph().getTestOps().unmemoCustomer(id);

			// also remove from local db
			adhoc.getDAO().deleteMemory(id);

		} catch (final IOException ioe) {
			Log.w("MemoriesSearchList", ioe);
			failed = true;
		}

		return null;
	}

	@Override
	protected void finalizeTask() {
		MemoriesMainList.removeThisMemo(BaseAdhoc.sData);
	}

	@Override
	protected void showCompleted() {
		adhoc.mMemo.stopReset();
	}

	@Override
	protected void showMessage() {
		Croutons.getNormalCrouton(adhoc, R.layout.crouton_success,
				R.string.memo_ok_remove).show();
	}

}
