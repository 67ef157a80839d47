/*
 * When the active location provider reports a fix, this stores it in the DAO and asks
 * GetClientInfoLauncher to refresh client info for the new coordinates.
 */
package com.syvelio.ltp.receivers;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.evlevio.widget.best_practices.location.ActiveLocationReceiver;
import com.syvelio.ltp.LTPApplication;
import com.syvelio.ltp.services.GetClientInfoLauncher;
import com.syvelio.ltp.services.IServiceConstants;
import com.syvelio.ltpapi.model.ObjectMap;

import java.io.IOException;

public class LTPActiveLocationChangedReceiver extends ActiveLocationReceiver implements IServiceConstants {

	@Override
	public void locationChanged(Location location) {
		// The stored time is the moment of receipt, not the fix time from the Location.
		LTPApplication app = (LTPApplication)mContext.getApplicationContext();
		//Update dao with new Location:
		app.getDAO().setLocation(location, System.currentTimeMillis());//If possible get Location time instead
		//Call update service:
		// TODO use IntentService?
		Bundle bundle = new Bundle();
		// This marks the request as active, which is the only difference from the passive
		// receiver's bundle. No force-refresh flag is set, so launchIfShouldGo may skip the call.
		bundle.putBoolean(EXTRA_ACTIVE_LOCATION_REQUESTER, true);
		ObjectMap userinput = new ObjectMap();
		userinput.put("lat", location.getLatitude());
		userinput.put("lng", location.getLongitude());
        bundle.putLong(EXTRA_USERINPUT_OBJECTMAP_TIMESTAMP,
                System.currentTimeMillis());
		try {
			GetClientInfoLauncher.launchIfShouldGo(app, app.getDAO(), userinput, bundle);
		} catch (IOException e) {
			Log.e("LtpGcmListenerService", "Error calling GetClientInfoLauncher.", e);
		}
	}
}
