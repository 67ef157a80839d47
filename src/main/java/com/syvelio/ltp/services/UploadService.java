/*
 * Uploads a picture for an instance: doStuff reads the upload extras from the intent, asks the
 * graph API to prepare the picture and then posts its bytes, and keeps the returned UploadDetails
 * in a field. Both extras hooks copy that field into the bundles they fill, so they rely on
 * doStuff having run first. Progress and result are shown as notifications, which handleException
 * cancels on failure.
 */
package com.syvelio.ltp.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;

import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.model.SQLModel;
import com.syvelio.ltp.receivers.GUINotificationsHelper;
import com.syvelio.ltpapi.GraphAPI;
import com.syvelio.ltpapi.model.responses.UploadDetails;

import java.io.IOException;

public class UploadService extends BaseService implements IServiceConstants
{
	public UploadService()
	{
		super(TAG, ACTION_STRING_FILTER_UPLOAD_SERVICE);
	}

	protected static final String TAG="UploadService";
	
	protected long requestTimestamp;
	protected boolean clientInfoLoaded;	
	/**
	 * Set by doStuff and read by both extras hooks; it stays null until an upload succeeds.
	 */
	protected UploadDetails uploadDetails;
	protected Intent stuffIntent;
	
	@Override
	protected void doStuff(Intent intent, GraphAPI graph, SQLModel dao) throws IOException
	{
	
		Vibrator vibrator=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		
		GUINotificationsHelper.sendBasicNotification(getApplicationContext(), 
				getString(R.string.uploading_picture), 
				getString(R.string.uploading_picture_l),  
				R.drawable.ic_launcher, R.drawable.notification_upload, true);
		Bundle extras=intent.getExtras();
		String instanceId=extras.getString(EXTRA_UPLOAD_INSTANCEID);
		String name=extras.getString(EXTRA_UPLOAD_NAME);
		String description=extras.getString(EXTRA_UPLOAD_DESCRIPTION);
		// Missing coordinates fall back to 0.0 rather than failing.
		double lat=extras.getDouble(EXTRA_UPLOAD_LAT,0.0), lng=extras.getDouble(EXTRA_UPLOAD_LNG,0.0);
		byte [] bytes=extras.getByteArray(EXTRA_UPLOAD_BYTES);
		// Two calls in order: the prepare step builds the details that the post step then sends
		// along with the raw bytes.
		UploadDetails prepared=getGraph().getTestOps().preparePicture(instanceId, name, description, lat, lng);
		this.uploadDetails=getGraph().getTestOps().postPicture(instanceId, prepared, bytes);

		vibrator.vibrate(200);
		GUINotificationsHelper.sendBasicNotification(getApplicationContext(), 
				getString(R.string.uploaded), 				 
				null,
				R.drawable.ic_launcher, R.drawable.notification_upload_ok);
		// The success notification stays up for 1500 ms before it is cancelled.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				GUINotificationsHelper.cancelNotification(getApplicationContext()); 
			}},1500);
		
	}
	
	@Override
	protected void handleException(Exception e)
	{
		e.printStackTrace();
		GUINotificationsHelper.cancelNotification(getApplicationContext());
	}

	@Override
	protected void putBroadcastExtras(Bundle extras)
	{
		super.putBroadcastExtras(extras);
		// The flag is always true here; only the data carries the outcome of the upload.
		extras.putBoolean(EXTRA_UPLOAD_RESULT_OK, true);
		extras.putParcelable(EXTRA_UPLOAD_RESULT_DATA, uploadDetails);		
	}
	
	@Override
	protected void putResultExtras(Bundle extras)
	{
		super.putResultExtras(extras);
		extras.putBoolean(EXTRA_UPLOAD_RESULT_OK, true);
		extras.putParcelable(EXTRA_UPLOAD_RESULT_DATA, uploadDetails);		
	}

}
