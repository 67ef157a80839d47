package com.syvelio.ltp.adhoc;

import android.util.Log;

import com.syvelio.ltp.MemoriesMainList;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.ui.parcels.Croutons;

import java.io.IOException;

class MemoTask extends MemoOperations {

	MemoTask(final BaseAdhoc adhoc) {
		super(adhoc);
	}

	/**
	 * params[0] is the customer id. An IOException marks the task failed, so an error is shown and
	 * the memo is not added to the list.
	 */
	@Override
	protected Void doInBackground(final String... params) {
		try {
			final String id = params[0];
			adhoc.getGraph().getTestOps().memoCustomer(id);

			// also store into local db
			adhoc.getDAO().insertMemory(BaseAdhoc.sData,
					System.currentTimeMillis());

		} catch (final IOException ioe) {
			Log.w("MemoriesSearchList", ioe);
			failed = true;
		}

		return null;
	}

	@Override
	protected void finalizeTask() {
		MemoriesMainList.addThisNewMemo(BaseAdhoc.sData);
	}

	@Override
	protected void showCompleted() {
		adhoc.mMemo.stopSuccess();
	}

	@Override
	protected void showMessage() {
		Croutons.getNormalCrouton(adhoc, R.layout.crouton_success,
				R.string.memo_ok).show();
	}

}
