/*
 * Gives each receiver subclass the application's GraphAPI and DAO along with the broadcast.
 */
package com.syvelio.ltp.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvelio.ltp.LTPApplication;
import com.syvelio.ltp.model.SQLModel;
import com.syvelio.ltpapi.GraphAPI;

public abstract class BaseReceiver extends BroadcastReceiver {

	private Context mContext;
	
	private SQLModel getDAO() {
		return ((LTPApplication)mContext.getApplicationContext()).getDAO();
	}

	private GraphAPI getGraph() {
		return ((LTPApplication)mContext.getApplicationContext()).getGraph();
	}
	
	protected abstract void onReceive(Context context, Intent intent, GraphAPI graph, SQLModel dao);

	@Override
	public final void onReceive(Context context, Intent intent) {
		mContext = context;
		onReceive(context, intent, getGraph(), getDAO());
	}
}
