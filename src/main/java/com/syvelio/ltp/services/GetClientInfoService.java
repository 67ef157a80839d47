/*
 * Sends the user's input to the server for the current instance and stores the returned ClientInfo
 * in the DAO. It runs inside BaseService's flow, which calls doStuff first and then these extras
 * hooks. The intent, timestamp and load flag kept in fields let those hooks report the outcome.
 * Failures inside doStuff are caught here, so BaseService still reports OK, and the cleared
 * clientInfoLoaded flag signals the failure instead.
 */
package com.syvelio.ltp.services;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.syvelio.ltp.model.SQLModel;
import com.syvelio.ltpapi.GraphAPI;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.ObjectMap;

public class GetClientInfoService extends BaseService implements
		IServiceConstants {

	protected static String TAG = GetClientInfoService.class.getSimpleName();
	private static boolean working = false;
	
	/**
	 * The intent is kept so that the extras hooks, which receive only a Bundle, can check for
	 * EXTRA_MANUAL_UPDATE.
	 */
	protected Intent stuffIntent;
	protected long requestTimestamp;
	protected boolean clientInfoLoaded;

	public GetClientInfoService() {
		super(TAG, ACTION_STRING_FILTER_GETCLIENTINFO);
	}

	@Override
	protected void doStuff(Intent intent, GraphAPI graph, SQLModel dao) {
		if (working) return;
		
		try {
			stuffIntent = intent;
			
			AdvInstanceInfo advInfo = dao.getCurrentInstance();
			// This is reset before the null check, so a run with no current instance still
			// broadcasts clientInfoLoaded=false.
			clientInfoLoaded = false;
			if (advInfo == null) {				
				return;
			}

			String playerName = advInfo.getPlayerName();
			String instance_id = advInfo.getInstanceId();
			ObjectMap userInput = ObjectMap.fromIntent(intent, EXTRA_USERINPUT_OBJECTMAP);
			// If the sender gave no timestamp, 0 is echoed back.
			requestTimestamp = intent.getLongExtra(EXTRA_USERINPUT_OBJECTMAP_TIMESTAMP, 0);
			// A value of 1 stands in when no previous ClientInfo exists.
			long lastClientInfoTimestamp = advInfo.getLastClientInfo() != null ? advInfo.getLastClientInfo().getTimestamp() : 1;

			ClientInfo info = graph.getTestOps().update(
					userInput,
					instance_id,  
					playerName,
					lastClientInfoTimestamp
			);
			
			dao.updateAdvInstanceInfo(advInfo.getInstanceId(), info);
			clientInfoLoaded = true;
			Log.d(GetClientInfoService.class.getSimpleName(), "ClientInfo requested, DAO updated.");

		} catch (Exception e) {
			Log.e(GetClientInfoService.class.getSimpleName(), "Error on GetClientInfoService main stuff.", e);
		} finally {
			working = false;
		}
	}

	@Override
	protected void handleException(Exception e) {
		Log.e(GetClientInfoService.TAG, "Message: " + e.getMessage());
		e.printStackTrace();
	}

	@Override
	protected void handleNotConnected() {
		
	}

	@Override
	protected void putBroadcastExtras(Bundle b) {
		// BaseService calls this only after doStuff has returned, so stuffIntent is already set
		// here.
		if (stuffIntent.hasExtra(EXTRA_MANUAL_UPDATE)) {
			b.putBoolean(EXTRA_MANUAL_UPDATE, true);
		}
		
		b.putLong(EXTRA_USERINPUT_OBJECTMAP_TIMESTAMP, requestTimestamp);
		b.putBoolean(EXTRA_CLIENT_INFO_LOADED, clientInfoLoaded);		
	}
	
	@Override
	protected void putResultExtras(Bundle b) {
		// This hook can also run on the not-connected path before any doStuff call, when
		// stuffIntent is still null, which is why it is checked.
		if (stuffIntent != null && stuffIntent.hasExtra(EXTRA_MANUAL_UPDATE)) {
			b.putBoolean(EXTRA_MANUAL_UPDATE, true);
		}
		
		b.putLong(EXTRA_USERINPUT_OBJECTMAP_TIMESTAMP, requestTimestamp);
		b.putBoolean(EXTRA_CLIENT_INFO_LOADED, clientInfoLoaded);			
	}
}
