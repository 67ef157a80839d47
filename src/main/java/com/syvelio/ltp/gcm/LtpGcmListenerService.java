/*
 * Handles incoming GCM push messages by reading a code from the message bundle. It then either
 * starts a client info refresh from the last stored location, or shows a notification with the
 * URL-decoded message text. Both paths take the application's DAO, and IOExceptions are logged
 * rather than rethrown.
 */
package com.syvelio.ltp.gcm;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.syvelio.ltp.LTPApplication;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.model.SQLModel;
import com.syvelio.ltp.receivers.GUINotificationsHelper;
import com.syvelio.ltp.services.GetClientInfoLauncher;
import com.syvelio.ltp.services.GetGameFeedService;
import com.syvelio.ltp.services.IServiceConstants;
import com.syvelio.ltpapi.model.ObjectMap;

import java.io.IOException;
import java.net.URLDecoder;

/**
 * GCM messages.
 */
public class LtpGcmListenerService extends GcmListenerService implements IServiceConstants {
    /**
     * These are the bundle keys and code values of the push payload. Any code other than
     * CODE_SEND_TO_SYNC, not only CODE_DISPLAY_MESSAGE, is shown as a message.
     */
    private static final String EXTRA_CODE = "CODE";
    private static final String EXTRA_CONTENT = "CONTENT";
    private static final String CODE_DISPLAY_MESSAGE = "display_message";
    private static final String CODE_SEND_TO_SYNC = "send_to_sync";

    private void sendNotification(Context context, String msg) {
        GUINotificationsHelper.sendBasicNotification(context, context.getString(R.string.app_name), msg);
    }

    /**
     * Forces a client info refresh using the last stored location.
     */
    private void syncAdventureData(Context context, SQLModel dao) {
        // The request is flagged as coming from the active location requester and as a forced
        // refresh, stamped with the current time. Its lat and lng come from the DAO's last stored
        // location, not a fresh fix.
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_ACTIVE_LOCATION_REQUESTER, true);
        ObjectMap obj = new ObjectMap();
        Location l = dao.getLocation();
        obj.put("lat", l.getLatitude());
        obj.put("lng", l.getLongitude());
        bundle.putBoolean(EXTRA_FORCE_REFRESH, true);
        bundle.putLong(EXTRA_USERINPUT_OBJECTMAP_TIMESTAMP,
                System.currentTimeMillis());
        try {
            // launchIfShouldGo decides whether the request actually runs. An IOException from it
            // is only logged, and no retry is made here.
            GetClientInfoLauncher.launchIfShouldGo(context, dao, obj, bundle);
        } catch (IOException e) {
            Log.e(LtpGcmListenerService.class.getSimpleName(), "Error calling GetClientInfoLauncher.", e);
        }
    }

    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        String message = "";
        LTPApplication context = (LTPApplication) getApplication();
        SQLModel dao = context.getDAO();
        try {
            Log.d("LTP", "GCM - Message received: " + bundle.toString());
            String code = bundle.getString(EXTRA_CODE);
            //Default code constant:
            if(code == null || code.isEmpty()) {
                code = CODE_SEND_TO_SYNC;
            }
            //Trying to detect proper code:
            if(CODE_SEND_TO_SYNC.equals(code)) {
                syncAdventureData(context, dao);
            } else {
                //CODE_DISPLAY_MESSAGE (default):
                message = URLDecoder.decode(bundle.getString(EXTRA_CONTENT), "UTF-8");
                sendNotification(context, message);
            }
        } catch(IOException e) {
            Log.e(getClass().getSimpleName(), "Error processing push notification.", e);
        }
    }

    /**
     * Starts GetGameFeedService, passing whether it should clear on finish as an intent extra.
     */
    protected void syncFeedData(Context context, boolean clearOnFinish) {
        Intent intent = new Intent(context, GetGameFeedService.class);
        intent.putExtra(EXTRA_FEED_CLEAR_ON_FINISH, clearOnFinish);
        context.startService(intent);
    }
}
