package com.syvelio.ltp.adhoc;

import com.syvelio.ltp.MemoriesMainList;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.tasks.TTask;
import com.syvelio.ltp.ui.parcels.Croutons;

/**
 * Shared flow for memo toggling: disable the button and start its progress, run the call, then
 * re-enable it, show the outcome and, if the call went through, run finalizeTask.
 */
abstract class MemoOperations extends TTask<String, Void> {

  final BaseAdhoc adhoc;
  /** Set when the call failed; the list and the button then stay as they were. */
  boolean failed;

  MemoOperations(final BaseAdhoc adhoc) {
    super();
    this.adhoc = adhoc;
  }

  protected abstract void finalizeTask();

  @Override
  protected void onPostExecute(final Void result) {
    super.onPostExecute(result);
    adhoc.mMemo.setEnabled(true);
    if (failed) {
      adhoc.mMemo.setInitialState(MemoriesMainList.isMemo(BaseAdhoc.sData));
      Croutons.getNormalCrouton(adhoc, R.layout.crouton_error, R.string.error_unknown).show();
      return;
    }

    if (adhoc.mMemo != null) {
      showCompleted();
      showMessage();
    }

    finalizeTask();
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    adhoc.mMemo.setEnabled(false);
    adhoc.mMemo.start();
  }

  protected abstract void showCompleted();

  protected abstract void showMessage();

}
