/*
 * Registers the GETMYINSTANCES action with BaseService; its doStuff is empty, so a connected run
 * only sends the started, callback and OK broadcasts.
 */
package com.syvelio.ltp.services;

import android.content.Intent;

import com.syvelio.ltp.model.SQLModel;
import com.syvelio.ltpapi.GraphAPI;

public class GetMyInstancesService extends BaseService implements IServiceConstants{
	protected static final String TAG = "GetMyInstancesService";
	
	public GetMyInstancesService() {
		super(TAG, ACTION_STRING_FILTER_GETMYINSTANCES);
	}

	@Override
	protected void doStuff(Intent intent, GraphAPI graph, SQLModel dao) {	
	}

	@Override
	protected void handleException(Exception e) {
	}
}
