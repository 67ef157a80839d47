package com.syvelio.ltp.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.syvelio.ltp.LTPApplication;
import com.syvelio.ltp.model.SQLModel;
import com.syvelio.ltpapi.GraphAPI;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseService extends IntentService {
	/**
	 * Keyed by the service tag and shared by every BaseService in the process. The key's presence
	 * marks a run in progress. The stored value is never read.
	 */
	private static final Map<String, Boolean> loading = Collections.synchronizedMap(new HashMap<String, Boolean>());

	private final String tag;
	private final String mCallbackIntentFilterID;
	
	private GraphAPI mGraph;

	private ConnectivityManager mConnManager;

	private SQLModel mDAO;

	public BaseService(String tag, String callbackIntentFilterID) {
		super(tag);

		this.tag = tag;
		mCallbackIntentFilterID = callbackIntentFilterID;
	}

	/**
	 * This method should call the corresponding GraphOps method.
	 * 
	 * @param intent
	 *            The intent with extras.
	 * @param graph
	 *            The authenticated GraphAPI
	 * @param dao
	 *            The SQLModel DAO
	 * @throws IOException
	 *             if any exception occurs.
	 */
	protected abstract void doStuff(Intent intent, GraphAPI graph, SQLModel dao)
			throws IOException;
	
	/**
	 * Both getters are read once, in onCreate. Overriding them changes what every later intent
	 * uses.
	 */
	protected SQLModel getDAO(){
		return ((LTPApplication) getApplicationContext()).getDAO();
	}
	
	protected GraphAPI getGraph(){
		return ((LTPApplication) getApplicationContext()).getGraph();
	}

	/**
	 * Exceptions are already logged using printStackTrace.
	 * 
	 * Use this method to notify the user.
	 * 
	 * @param e
	 *            The exception thrown.
	 */
	protected abstract void handleException(Exception e);

	protected void handleNotConnected() {
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// mGraph is set only here. If it is null now, every intent is dropped silently until the
		// service is created again.
		mGraph = getGraph();
		mConnManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		mDAO = getDAO();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		NetworkInfo ni = mConnManager.getActiveNetworkInfo();
		// A null NetworkInfo means no active network and counts as disconnected. A network that is
		// still connecting counts as connected.
		boolean connected = ni != null && ni.isConnectedOrConnecting();

		if (!connected) {
			handleNotConnected();
			// This is the only early return that broadcasts a result. It also runs before the
			// in-progress check, so it fires even while another run is loading.
			notifyResult(IServiceConstants.EXTRA_RESULT_NOTCONNECTED);
			return;
		}

		// A run already in progress, or a null graph, drops the intent with no broadcast at all.
		if (loading.containsKey(tag)) {
			return;
		}

		if (mGraph == null) {
			return;
		}

		try {
			// Marked before the STARTED broadcast. The finally block clears it, so an exception
			// cannot leave the tag stuck.
			loading.put(tag, true);

			Intent i = new Intent(IServiceConstants.ACTION_STRING_BASESERVICE_STARTED);
			i.putExtra(IServiceConstants.KEY_ACTION, mCallbackIntentFilterID);
			sendBroadcast(i, null);

			doStuff(intent, mGraph, mDAO);

			// The callback-filter broadcast is sent only when doStuff returns normally. On an
			// exception, receivers get only the FINISHED broadcast.
			Bundle b = new Bundle();
			putBroadcastExtras(b);
			i = new Intent(mCallbackIntentFilterID);
			i.putExtras(b);
			// Ordered, so receivers take it by priority: the game screen's (2) acknowledges a new
			// state before GUINotificationsReceiver (1) would notify it.
			sendOrderedBroadcast(i, null);

			notifyResult(IServiceConstants.EXTRA_RESULT_OK);			

			Log.d(tag, "Result notified");

		} catch (Exception e) {
			e.printStackTrace();
			// Runs before the EXCEPTION result is broadcast.
			handleException(e);
			notifyResult(IServiceConstants.EXTRA_RESULT_EXCEPTION);

		} finally {
			loading.remove(tag);
		}
	}

	private void notifyResult(String result) {
		Intent i = new Intent(IServiceConstants.ACTION_STRING_BASESERVICE_FINISHED);

		Bundle b = new Bundle();
		b.putString(IServiceConstants.KEY_ACTION, mCallbackIntentFilterID);
		b.putString(IServiceConstants.KEY_RESULT, result);

		// Runs after KEY_ACTION and KEY_RESULT are set, so a subclass can overwrite them. It is
		// also reached on the not-connected path, where doStuff never ran.
		putResultExtras(b);

		i.putExtras(b);
		sendBroadcast(i, null);
	}

	protected void putBroadcastExtras(Bundle b) {

	}

	protected void putResultExtras(Bundle b) {

	}

}
