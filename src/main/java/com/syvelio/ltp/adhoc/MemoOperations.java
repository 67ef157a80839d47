package com.syvelio.ltp.adhoc;

import com.syvelio.ltp.tasks.TTask;

/**
 * Shared flow for memo toggling: disable the button and start its progress, run the call, then
 * re-enable it, show the outcome and run finalizeTask.
 */
abstract class MemoOperations extends TTask<String, Void> {

  final BaseAdhoc adhoc;

  MemoOperations(final BaseAdhoc adhoc) {
    super();
    this.adhoc = adhoc;
  }

  protected abstract void finalizeTask();

  @Override
  protected void onPostExecute(final Void result) {
    super.onPostExecute(result);
    adhoc.mMemo.setEnabled(true);

    if (adhoc.mMemo != null) {
      showCompleted();
      showMessage();
    }

    // Runs even when the background call only logged an IOException.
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
