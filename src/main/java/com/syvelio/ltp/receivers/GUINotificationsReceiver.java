/*
 * On each broadcast, posts one notification about changes in the current adventure instance.
 */
package com.syvelio.ltp.receivers;

import android.content.Context;
import android.content.Intent;

import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.model.SQLModel;
import com.syvelio.ltpapi.GraphAPI;
import com.syvelio.ltpapi.model.AdvInstanceInfo;

import java.io.IOException;

public class GUINotificationsReceiver extends BaseReceiver {

	@Override
	protected void onReceive(Context context, Intent intent, GraphAPI graph, SQLModel dao) {
		try {
			AdvInstanceInfo aii = dao.getCurrentInstance();
			// A notification is sent only when there is a current instance whose state changed and
			// which has not been notified yet. Setting the notified flag afterwards makes later
			// broadcasts skip it until the flag is cleared.
			if(aii != null && dao.hasChangedState()) {
				if(!dao.hasChangesNotified()) {
					String msg = context.getResources().getString(R.string.msg_news);
					String title = context.getString(R.string.app_name);
					GUINotificationsHelper.sendBasicNotification(
							context,
							title, 
							aii.getRoleName()+": "+msg);
					dao.setChangesNotified(true);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
