/*
 * Reads an instance ID and a link from the intent extras and posts them through the test ops'
 * postFbShare.
 */
package com.syvelio.ltp.services;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.syvelio.ltp.model.SQLModel;
import com.syvelio.ltpapi.GraphAPI;

import java.io.IOException;

public class PostShareService extends BaseService implements IServiceConstants{

	public PostShareService() {
		super("PostShareService", ACTION_STRING_FILTER_POST_SHARE);
	}

	@Override
	protected void doStuff(Intent intent, GraphAPI graph, SQLModel dao)
			throws IOException {
		// An intent without extras makes the next line throw; BaseService catches that and
		// broadcasts EXCEPTION.
		Bundle b = intent.getExtras();
		
		String id = b.getString(EXTRA_SHARE_INSTANCEID);
		String url = b.getString(EXTRA_SHARE_LINK);
		
		graph.getTestOps().postFbShare(id, url);
	}

	@Override
	protected void handleException(Exception e) {
		// Only a fixed message is logged, so the exception's details are not.
		Log.e("LTP","Exception posting insight: post fb share.");
	}
	
}
