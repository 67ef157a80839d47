/*
 * Decides the first screen after launch: login for a user who is not authenticated, the main
 * screen when a current instance is stored, or else the list screen, whose result then decides
 * between the main screen and closing. In the authenticated branches it also starts the GCM
 * registration service with this activity as the listener, which only logs the outcome. Any
 * exception thrown while routing is turned into a plain-text share intent carrying the error
 * details. The static startedWithList flag records which authenticated branch ran, and the static
 * startedWithList() method reads it back.
 */
package com.syvelio.ltp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.syvelio.ltp.adhoc.ConcelloBrion;
import com.syvelio.ltp.base.BaseFragmentActivity;
import com.syvelio.ltp.gcm.LtpRegistrationIntentService;
import com.syvelio.ltp.gcm.LtpRegistrationIntentService.IRegistrationListener;
import com.syvelio.ltp.hotels.R;

public class DispatcherActivity extends BaseFragmentActivity implements IRegistrationListener {

	/**
	 * Feature switches fixed when the app is built; none of them is read in this file.
	 */
	public static final boolean MODE_GPS  = true;
	public static final boolean MODE_EXAMPLES = false;
	public static final boolean MODE_GEOFENCING = false;
	public static final boolean MODE_TRAPS = false;
	public static final boolean MODE_BRAND = false;
	public static final boolean MODE_FEED = false;
	
	public static final boolean MODE_CARDS = true;
	
	public static final int REQUESTCODE_SHOW_SAMPLE = 96;
	public static final int REQUESTCODE_JOIN_ADVENTURE = 69;

	public static final Class<? extends Activity> EXAMPLE_ACTIVITY_CLASS = null;
	public static final Class<? extends Activity> BRAND_ACTIVITY_CLASS = ConcelloBrion.class;
	private static final Class<? extends Activity> CUSTOMERS_LIST_CLASS = MemoriesMainList.class;
	
	public static final Class<? extends Activity> MAIN_CLASS = CardsMapMain.class;

	/**
	 * Static, so it keeps the last authenticated routing choice for as long as the process lives;
	 * true means the list screen was opened first.
	 */
	private static boolean startedWithList = false;
				
	 //in the meantime, go select an adventure
	private void startSelectAdventure() {
		// Opened for a result so onBaseActivityResult can go on to the main screen or close this
		// activity once the list returns.
		startActivityForResult(new Intent(this, CUSTOMERS_LIST_CLASS), REQUESTCODE_JOIN_ADVENTURE);
		overridePendingTransition(	R.anim.open_next, R.anim.close_main);		
	}
	
	public static boolean startedWithList(){
		return startedWithList;
	}
	
	protected void gotoSelectedExample() {
		Intent i = new Intent(this, EXAMPLE_ACTIVITY_CLASS);
		startActivityForResult(i, REQUESTCODE_SHOW_SAMPLE);
		overridePendingTransition(	R.anim.open_next, R.anim.close_main);
	}

	protected void handleException(Exception e) {
		e.printStackTrace();
		// Builds a share intent whose text holds the exception class, message and cause, with a
		// fixed recipient and subject already filled in.
		Intent sharingIntent = new Intent();
		sharingIntent.setAction(android.content.Intent.ACTION_SEND);
		sharingIntent.putExtra(Intent.EXTRA_TEXT,
				"Unexpected Error: " + e.getClass() + ": " + e.getMessage() + ", CAUSED BY: "
						+ e.getCause());
		sharingIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "master@app.example" });
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "App Error");
		sharingIntent.setType("text/plain");
		startActivity(sharingIntent);
	}
	
	@Override
	protected void onBaseActivityResult(int requestCode, int resultCode, Intent data) {
		super.onBaseActivityResult(requestCode, resultCode, data);
		// Both request codes are handled alike: RESULT_OK opens the main screen and
		// RESULT_CANCELED closes this activity; other result codes leave it open.
		if (requestCode == REQUESTCODE_JOIN_ADVENTURE) {
			if (resultCode == RESULT_OK) {
				selectAndStartMain();
			}
			else if (resultCode == RESULT_CANCELED) {
				finish();
			}
		}
		else if (requestCode == REQUESTCODE_SHOW_SAMPLE) {
			if (resultCode == RESULT_OK) {
				selectAndStartMain();
			}
			else if (resultCode == RESULT_CANCELED) {
				finish();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			if(!isUserAuthenticated()){
				startLoginSignup();
			}
			else{
				
				// A stored current instance means the list step is skipped and the main screen is
				// opened directly.
				if(getDAO().getCurrentInstance() != null){
					startedWithList = false;
					selectAndStartMain();
				}
				else{
					startedWithList = true;
					startSelectAdventure();
				}
				
				// get a registration id for GCM notifications
				Intent intent = new Intent(this, LtpRegistrationIntentService.class);
				// The listener is set before the service starts so that onRegistrationDone or
				// onRegistrationFailed can reach this activity; finish() in the branch above only
				// schedules the close, so these lines still run.
				LtpRegistrationIntentService.setListener(this);
				startService(intent);
			}
				 
			
		}
		catch (Exception e) {
			handleException(e);
		}
	}
	
	@Override
	public void onRegistrationDone() {
		Log.d(getClass().getSimpleName(), "Device Id registration success!");
	}
	
	@Override
	public void onRegistrationFailed() {
		Log.e(getClass().getSimpleName(), "Device Id registration failed!");
	}
	
	protected void selectAndStartMain() {
		startActivity(new Intent(getApplicationContext(), MAIN_CLASS));
		// Closing the dispatcher keeps it off the back stack behind the main screen.
		finish();
	}

	protected void startLoginSignup() {
		startActivity(new Intent(this, LoginSignupActivity.class));
		overridePendingTransition(	R.anim.open_next, R.anim.close_main);
		finish();
	}
}
