/*
 * This is the passive-provider form of the location handler. It stores each reported fix in the
 * DAO with the receipt time and asks GetClientInfoLauncher to refresh client info for those
 * coordinates.
 */
package com.syvelio.ltp.receivers;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.evlevio.widget.best_practices.location.PassiveLocationReceiver;
import com.syvelio.ltp.LTPApplication;
import com.syvelio.ltp.services.GetClientInfoLauncher;
import com.syvelio.ltp.services.IServiceConstants;
import com.syvelio.ltpapi.model.ObjectMap;

import java.io.IOException;

public class LTPPassiveLocationChangedReceiver extends PassiveLocationReceiver implements IServiceConstants {
    @Override
    public void locationChanged(Location location) {
        LTPApplication app = (LTPApplication)mContext.getApplicationContext();
        //Update dao with new Location:
        app.getDAO().setLocation(location, System.currentTimeMillis());//If possible get Location time instead
        //Call update service:
		// TODO use IntentService?
        Bundle bundle = new Bundle();
		// This passive flag, set instead of the active one, lets the launcher tell where the fix
		// came from. Without a force-refresh flag, launchIfShouldGo decides whether the request
		// runs.
		bundle.putBoolean(EXTRA_PASSIVE_LOCATION_REQUESTER, true);
		ObjectMap userinput = new ObjectMap();
        userinput.put("lat", location.getLatitude());
        userinput.put("lng", location.getLongitude());
        bundle.putLong(EXTRA_USERINPUT_OBJECTMAP_TIMESTAMP,
                System.currentTimeMillis());
		try {
			// The DAO now holds the new location before the launcher runs, so anything reading the
			// stored location sees this fix.
			GetClientInfoLauncher.launchIfShouldGo(app, app.getDAO(), userinput, bundle);
		} catch(IOException e) {
			Log.e("LtpGcmListenerService", "Error calling GetClientInfoLauncher.", e);
		}
    }
}
