/*
 * Runs the play screen of an adventure. onCreate builds the card layout, a side menu, an optional
 * pager and one drawer per client restriction type, registered on an ActionsParcel. Every drawer,
 * beacon, compass and location callback writes the player's answers into the static map
 * plusUserinput, which sendUserInput hands to GetClientInfoLauncher. Broadcast receivers
 * registered in onBaseResume and removed in onBasePause bring results back into showLastInfo.
 * showLastInfo weighs the DAO's changed-state flag against static one-shot refresh flags to decide
 * what to redraw and which crouton to show. Subclasses customise it through many empty protected
 * hooks.
 */
package com.syvelio.ltp;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;
import com.estimote.sdk.Beacon;
import com.estimote.sdk.Region;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.evlevio.widget.best_practices.SharedPreferenceSaver;
import com.evlevio.widget.best_practices.location.PlatformSupport;
import com.evlevio.widget.best_practices.location.LocationInstaller;
import com.evlevio.widget.compass.CompassListener;
import com.evlevio.widget.compass.CompassSensor;
import com.evlevio.widget.compass.CompassUnavailableException;
import com.evlevio.widget.fitness.FitnessClient;
import com.evlevio.widget.fitness.FitnessListener;
import com.evlevio.widget.image.BackgroundUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.syvelio.ltp.base.BaseFragmentActivity;
import com.syvelio.ltp.beacons.BeaconsManager;
import com.syvelio.ltp.beacons.EstimoteUtils;
import com.syvelio.ltp.customviews.ActionsPane;
import com.syvelio.ltp.customviews.CircularProgressDrawable;
import com.syvelio.ltp.customviews.IMainTaskContainer;
import com.syvelio.ltp.customviews.MagicViewPager;
import com.syvelio.ltp.customviews.SlidingUpPanelWrapper;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.services.GetClientInfoLauncher;
import com.syvelio.ltp.services.IServiceConstants;
import com.syvelio.ltp.ui.parcels.ActionsParcel;
import com.syvelio.ltp.ui.parcels.ActionsParcel.IOptionDirectSend;
import com.syvelio.ltp.ui.parcels.ActionsParcel.ISequenceOkListener;
import com.syvelio.ltp.ui.parcels.CRBeaconDrawer;
import com.syvelio.ltp.ui.parcels.CRBeaconDrawer.ICRBeaconsListener;
import com.syvelio.ltp.ui.parcels.CRDateDrawer;
import com.syvelio.ltp.ui.parcels.CRDateDrawer.ICRDateListener;
import com.syvelio.ltp.ui.parcels.CRDiceRollDrawer;
import com.syvelio.ltp.ui.parcels.CRDiceRollDrawer.ICRDiceRollListener;
import com.syvelio.ltp.ui.parcels.CRFreenumberGuardsDrawer;
import com.syvelio.ltp.ui.parcels.CRFreetextGuardsDrawer;
import com.syvelio.ltp.ui.parcels.CRLikertDrawer;
import com.syvelio.ltp.ui.parcels.CRLikertDrawer.ICRLikertListener;
import com.syvelio.ltp.ui.parcels.CRLocationDrawer;
import com.syvelio.ltp.ui.parcels.CRLocationDrawer.IInitMapListener;
import com.syvelio.ltp.ui.parcels.CRNumberGuardsDrawer;
import com.syvelio.ltp.ui.parcels.CRNumberGuardsDrawer.ICRNumberListener;
import com.syvelio.ltp.ui.parcels.CROptionGuardsDrawer;
import com.syvelio.ltp.ui.parcels.CROptionGuardsDrawer.ICROptionListener;
import com.syvelio.ltp.ui.parcels.CRRateDrawer;
import com.syvelio.ltp.ui.parcels.CRRateDrawer.ICRRateListener;
import com.syvelio.ltp.ui.parcels.CRSharePictureDrawer;
import com.syvelio.ltp.ui.parcels.CRSharePictureDrawer.ISharepictureListener;
import com.syvelio.ltp.ui.parcels.CRTextGuardsDrawer;
import com.syvelio.ltp.ui.parcels.CRTextGuardsDrawer.ICRTextListener;
import com.syvelio.ltp.ui.parcels.CluesDrawer;
import com.syvelio.ltp.ui.parcels.CluesDrawer.IClueSelectedListener;
import com.syvelio.ltp.ui.parcels.ContentParcelDrawer;
import com.syvelio.ltp.ui.parcels.Croutons;
import com.syvelio.ltp.ui.parcels.CurrentRollAdapter;
import com.syvelio.ltp.ui.parcels.IUIParcel;
import com.syvelio.ltp.ui.parcels.RoleBagActionUI;
import com.syvelio.ltp.ui.parcels.RoleBagActionUI.IRoleBagItemsSelected;
import com.syvelio.ltp.ui.parcels.SendRollActionUI;
import com.syvelio.ltp.ui.parcels.SendRollActionUI.ISendRollListener;
import com.syvelio.ltp.ui.parcels.TitleParcelDrawer;
import com.syvelio.ltp.ui.parcels.TypeSpecificViewResolver;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.ClientRestrictions;
import com.syvelio.ltpapi.model.DiffType;
import com.syvelio.ltpapi.model.ObjectMap;
import com.syvelio.ltpapi.model.TaskClue;
import com.syvelio.ltpapi.model.responses.UploadDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Main is itself the listener for every drawer, the compass, the beacon manager and the fitness
 * client, so each callback lands on this instance and edits the shared plusUserinput.
 */
@SuppressWarnings("deprecation")
public class Main extends BaseFragmentActivity implements 
		com.estimote.sdk.BeaconManager.MonitoringListener,
		com.estimote.sdk.BeaconManager.RangingListener,
		com.estimote.sdk.BeaconManager.ServiceReadyCallback,
		CompassListener,
		FitnessListener,
		IOptionDirectSend,
		ISequenceOkListener,
		ICRBeaconsListener,
		ICRDateListener,
		ICRDiceRollListener,
		ICRLikertListener,
		IInitMapListener,
		ICRNumberListener,
		ICROptionListener,
		ICRRateListener,
		ISharepictureListener,
		ICRTextListener,
		IClueSelectedListener,
		IRoleBagItemsSelected,
		ISendRollListener {
	
	/**
	 * Registered in registerCallbackReceivers with priority 2; each client-info broadcast forces a
	 * redraw and then runs the subclass hook.
	 */
	protected class GetClientInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Passing true matters: if the DAO reports no changed state and no other refresh flag
			// is set, showLastInfo treats this as the app returning from background and warns that
			// the roll failed.
			showLastInfo(true);
			onClientInfoReceived();
		}
	}
	
	/**
	 * Intents without a location extra are ignored. Each fix becomes the last location (the one
	 * before it the previous), as in setupFastLocation, before the subclass hook. Deviation is
	 * recomputed after the hook so it sees whatever the hook stored.
	 */
	protected class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			Location location = intent.getParcelableExtra(LocationInstaller.EXTRA_KEY_LOCATION);
			if (location != null) {
				mPreviousLocation = mLastLocation;
				mLastLocation = location;
				onLocationReceived(location);
				updateDeviation();
			}
		}
	}
	
	/**
	 * Only completions arrive here; upload failures are detected in onReceiveServiceFinished and
	 * routed to onUploadServiceFailed.
	 */
	protected class UploadServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onUploadServiceFinished(intent);
		}
	}
	
	/**
	 * Pages are views already inside mRoot, looked up by id rather than inflated, and destroyItem
	 * leaves them in place. getCount reads sPagerAdapterPositions, so onCreate fills that array
	 * before calling setAdapter.
	 */
	protected class MagicPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return sPagerAdapterPositions.length;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The returned view is not added to container; getResidForPosition must name a view
			// already in the inflated layout. The base class maps every position to
			// contentWrapper.
			return mRoot.findViewById(getResidForPosition(position));
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity works because instantiateItem returns the page view itself as the key
			// object.
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) { }
	}

	/**
	 * Request code for the Bluetooth enable prompt started in updateBeaconsAwareState.
	 */
	private static final int REQUEST_ENABLE_BT = 34813;
	/**
	 * Weight of the newest sample in averageData; 0.25 moves the output a quarter of the way
	 * toward each input.
	 */
	private static final float ALPHA = 0.25f;
	
	/**
	 * The region with identifier "rid" that onServiceReady monitors; its identifier is what the
	 * region callbacks send as beaconRegionId.
	 */
	private static final Region ALL_ESTIMOTE_BEACONS_REGION = new Region("rid");
	
	protected static final float ALPHA_LOWPASS = 0.15f;
	/**
	 * Request code for the share chooser; onBaseActivityResult routes results with this code to
	 * onShareResult.
	 */
	private static final int REQUEST_CODE_SHARE_INTENT = 543;

    /** smoothing filter 
     * @param input 
     * @param output 
     */ 
	private float[] averageData(float[] input, float[] output) { 
	    // With no previous output, the input array itself is returned, so the first sample seeds
	    // the filter and later calls update that array in place.
	    if ( output == null ) return input; 
	     
	    for ( int i=0; i<input.length; i++ ) { 
	        // Exponential smoothing: with output 10 and input 14, the value becomes 10 + 0.25 × 4
	        // = 11.
	        output[i] = output[i] + ALPHA * (input[i] - output[i]); 
	    } 
	    return output; 
	} 
	
	/**
	 * Content, title and actions parcels in that order; showLastInfo draws them together, and save
	 * and restore walk the same array.
	 */
	protected IUIParcel[] mUIParcels;
	/**
	 * Static so a recreated activity knows the input is pending; each onCreate builds it anew on its
	 * own inflater, and resets input only when it was still null.
	 */
	protected static CurrentRollAdapter mRollAdapter;
	/**
	 * Answers for the current roll, keyed by kind ("option", "text", "diceRoll", "modifiers",
	 * lat/lng and others). It is static, so it survives activity recreation. resetUserinput
	 * replaces the object rather than clearing it.
	 */
	protected static ObjectMap plusUserinput = new ObjectMap();
	
	/**
	 * Rebuilt as a new Location on every getTrapsData call; updateDeviation reads it as the
	 * bearing target.
	 */
	protected static Location sNearestTargetLocation;
	/**
	 * Filled by getTrapsData and passed to the app's geofencing in updateGeoFencingState; it is
	 * final, so it is cleared and refilled rather than replaced.
	 */
	protected static final List<Location> sTargetLocations = new ArrayList<Location>();
	
	protected ActionsPane mActionsPane;
	protected ActionsParcel mActionsParcel;
	
	protected View mPlayButton;	
	protected IMainTaskContainer mWebView;
	
	protected BeaconsManager mBeaconManager;
	protected Handler mHandler;
	
	protected ViewGroup mRoot;
	protected MagicViewPager mPager;
	protected GetClientInfoReceiver mGetClientInfoReceiver;
	protected LocationReceiver mLocationReceiver;
	protected UploadServiceReceiver mUploadServiceReceiver;
	protected CompassSensor mCompassInstaller;
	/**
	 * Set false when CompassSensor cannot be built; mCompassInstaller then stays null, and pause
	 * and resume skip sensor registration.
	 */
	protected boolean mCompassEnabled = true;
	/**
	 * Bearing from mLastLocation to sNearestTargetLocation relative to heading mOrientation[0]. It
	 * keeps its previous value until all three inputs are non-null.
	 */
	protected double deviation;
	protected float[] mOrientation;
	protected SlidingUpPanelWrapper mSlidingUpPanel;
	protected FitnessClient mFitnessHistory;
	protected CircularProgressDrawable mProgressDrawable;
	protected View mViewNoAdventureSelected;
	protected CRLocationDrawer mLocationDrawer;
    protected ResideMenu mResideMenu;
    protected CRSharePictureDrawer mSharePictureDrawer;
    /**
     * Set true by showLastInfo whenever client info with task fields is drawn. When true, each
     * answer callback sends immediately through onSendRoll. When false, the play button animates
     * instead.
     */
    protected boolean directSend = false;
    /**
     * True when onCreate received a saved state. It stops showLastInfo from resetting input or
     * showing transition messages on the recreated activity's first draw, and showLastInfo clears
     * it after that draw.
     */
    protected boolean restartingActivity = false;

	/**
	 * Set when a clue is requested, just before the input is sent.
	 */
	protected static boolean sendClueRequest = false;
	/**
	 * One-shot reasons for showLastInfo to redraw; this flag and the other force flags below are
	 * cleared together at the end of its main branch. They are static, so they survive activity
	 * recreation.
	 */
	protected static boolean restartForceRefresh = false;
	protected static boolean trapsForceRefresh = false;
	protected static boolean initialForceRefresh = false;
	protected static boolean sequenceForceRefresh = false;
	
	/**
	 * Whether the actions pane was expanded at the last onBaseStop; onBaseResume then restores the
	 * actions parcel's state.
	 */
	private static boolean sActionSelected = false;
	/**
	 * Overwritten in each onCreate from getDefaultPosition, so subclasses choose the page that
	 * back navigation returns to.
	 */
	private static int sPagerDefaultPosition = 0;
	
	/**
	 * Initialised at construction, before onCreate updates the static default, so it starts at the
	 * default stored by the previous onCreate (0 on the first run).
	 */
	protected int mCurrentPagerPosition = Main.sPagerDefaultPosition;
	
	/**
	 * Builds the side menu with five entries in display order. Swiping in directions 0 and 1 is
	 * disabled, so the menu opens only through onOpenResideMenu or the menu key. Always returns
	 * false.
	 */
	protected boolean createAppMenuItems() {
		mResideMenu = new ResideMenu(this);
		mResideMenu.attachToActivity(this);
		mResideMenu.setScaleValue(0.6f);
		mResideMenu.setSwipeDirectionDisable(0);
		mResideMenu.setSwipeDirectionDisable(1);
		mResideMenu.setBackgroundResource(R.drawable.menu_background);

		ResideMenuItem iRefresh = createResideMenuItem(R.string.menu_refresh, R.drawable.ic_refresh);
		iRefresh.setOnClickListener(new View.OnClickListener() {
			@Override  public void onClick(View v) { onMenuRefresh(); }
		});
		ResideMenuItem iJoinAgain = createResideMenuItem(R.string.menu_join_again, R.drawable.ic_join_list);
		iJoinAgain.setOnClickListener(new View.OnClickListener() {
			@Override  public void onClick(View v) { onMenuJoinAgain(); }
		});
		
		ResideMenuItem iRestart = createResideMenuItem(R.string.menu_restart, R.drawable.ic_restart);
		iRestart.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Restart order: drop gathered input, mark the restart so showLastInfo redraws all
				// parcels and reports progress, rewind the sequence step, then redraw without a
				// forced server refresh.
				resetUserinput();
				restartForceRefresh = true;
				getDAO().resetSequencetaskStep();
				showLastInfo(false);
			}
		});
		ResideMenuItem iAbout = createResideMenuItem(R.string.menu_about, R.drawable.ic_about);
		iAbout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				startActivity(new Intent(Main.this, RoboHelpActivity.class));
			}
		});
		ResideMenuItem iField = createResideMenuItem(R.string.share, R.drawable.ic_share_app);
		iField.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The share string serves as both the shared text and the chooser title. The
				// chooser is started for result so onShareResult is told when it returns.
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share));
				startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.share)), REQUEST_CODE_SHARE_INTENT);
			}
		});
		return false;
	}

	/**
	 * Opens the join screen afresh; a join there becomes the current adventure, which onBaseResume
	 * shows on return.
	 */
	protected void onMenuJoinAgain() {
		JoinAdvActivity.reset();
		startActivity(new Intent(this, JoinAdvActivity.class));
	}

	private ResideMenuItem createResideMenuItem(int title, int icon) {
		// Adding to mResideMenu here means entries appear in the order createAppMenuItems creates
		// them.
		ResideMenuItem i = new ResideMenuItem(this, icon, title);
		mResideMenu.addMenuItem(i);
		return i;
	}
	
	public void onOpenResideMenu(View view) {
		// Opens the menu from side 1, the same side the menu key uses.
		mResideMenu.openMenu(1);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the side menu but is still passed to super, so default key handling
		// also runs.
		if (keyCode == KeyEvent.KEYCODE_MENU) { 
			if (mResideMenu.isOpened()) 
				mResideMenu.closeMenu();
			else 
				mResideMenu.openMenu(1);
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public final void onBackPressed() {
		// Back priority: the subclass hook first, then close the menu, collapse the panel, return
		// to the default pager page, and only then leave the activity. mSlidingUpPanel must
		// already be built, so this relies on onCreate having run.
		boolean menuOpened = mResideMenu != null && mResideMenu.isOpened();
		boolean expanded = mSlidingUpPanel.isExpanded();
		if (!onBackPressed(menuOpened, expanded)) {
			if (menuOpened) {
				mResideMenu.closeMenu();
			} else if (expanded) {
				mSlidingUpPanel.collapsePanel();
			} else if (mCurrentPagerPosition != sPagerDefaultPosition && mPager != null) {
				mPager.setCurrentItem(sPagerDefaultPosition, true);
				mCurrentPagerPosition = sPagerDefaultPosition;
			} else {
				super.onBackPressed();
			}
		}
	}
	
	/** Lets subclasses consume the back key; returns true when handled. */
	public boolean onBackPressed(boolean menuOpened, boolean panelExpanded) {
		return false;
	}
	
	/** A forced refresh of the client info, sending what the player has gathered so far. */
	protected void onMenuRefresh() {
		// Shows the actions pane's loading state, which showLastInfo hides again after drawing.
		setSupportProgressBarIndeterminateVisibility(true);
		sendUserInput(plusUserinput, true);
	}

	@Override
	public List<String> getCurrentBagSelection() {
		// The role-bag selection is whatever onRoleBagItemsSelected last stored under "modifiers".
		return plusUserinput.getStrings("modifiers");
	}

	private void onCreateInitCurrentAdventure() {
		try {
			AdvInstanceInfo advInstance = getDAO().getCurrentInstance();
			// Set before the hook so the first showLastInfo, run from onBaseResume, treats the
			// draw as the initial render and schedules the quick tip.
			initialForceRefresh = true;
			onCreateAndAdvInstanceInfoAvailable(advInstance);
			showRobohelpIfNeeded();
		} catch (IOException e) {
			handleException(e);
		}
	}
	
	protected void showRobohelpIfNeeded() {
		// The help screen opens every time this key is missing from the "preferences.help" store.
		if (!getSharedPreferences("preferences.help", MODE_PRIVATE).contains("preference.help.already.shown")) {
			startActivity(new Intent(this, RoboHelpActivity.class));
		}
	}
	
	protected int getDefaultPosition() {
		return sPagerDefaultPosition;
	}

	protected int getMapPosition() {
		// -1 is passed to MagicViewPager.setMapPosition when a subclass has no map page.
		return -1;	//no map page
	}
	
	protected int[] getViewPagerPositions() {
		// One page by default; the array length becomes the adapter's page count.
		return new int[] { sPagerDefaultPosition };
	}
	
	protected int getResidForPosition(int position) {
		// Every position maps to the same view unless a subclass overrides this for multi-page
		// layouts.
		return R.id.contentWrapper;
	}
    
	protected void handleException(Exception e) {
		// After printing the trace, starts a plain-text ACTION_SEND whose body holds the exception
		// class, message and cause, so the user can forward the error.
		e.printStackTrace();

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, "Unexpected Error: " + e.getClass() + ": " + e.getMessage() + ", CAUSED BY: " + e.getCause());
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "errors@app.example" });
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "App Error");
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
	}

	@Override
	protected void onBaseActivityResult(int requestCode, int resultCode, Intent data) {
		// Super runs first; the share and fitness checks below are independent, and both can see
		// the same result.
		super.onBaseActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SHARE_INTENT) {
			onShareResult(resultCode, data);
		}
        // Request code 1 is treated as the fitness sign-in result. connecting is cleared
        // whatever the outcome, and client.connect() is called again only on RESULT_OK when both isConnecting() and
        // isConnected() are false.
        if (mFitnessHistory != null) {
        	FitnessClient fitness = mFitnessHistory;
        	if (requestCode == 1) {
        		fitness.connecting = false;
        		if (resultCode == RESULT_OK && !fitness.client.isConnecting() && !fitness.client.isConnected()) {
        			fitness.client.connect();
        		}
        	}
        }
	}
	
	protected void onShareResult(int resultCode, Intent data) {
		// Default hook only logs; subclasses override it to react to the share chooser closing.
		Log.d("SHARE", "Detected share.");
	}
	
	@Override
	protected void onBaseDestroy() {
		// Cancelling all croutons keeps queued messages from appearing after this activity is
		// gone.
		super.onBaseDestroy();
		
		//Clean Croutons
		de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
	}
	
	@Override
	protected void onBasePause() {
		// Mirrors onBaseResume: both callback receivers, the location receiver and the compass
		// listeners come off. The changes-notified flag is cleared for the quick-tip check in
		// showLastInfo.
		unregisterCallbackReceivers();
		if (mLocationReceiver != null) {
			unregisterReceiver(mLocationReceiver);
		}
		if (mCompassInstaller != null) {
			mCompassInstaller.sensorManager.unregisterListener(mCompassInstaller);
		}
		
		getDAO().setChangesNotified(false);
	}
	
	@Override
	protected void onBaseResume() {
		registerCallbackReceivers();
		// The receiver is reused across resumes; it is registered again each time because
		// onBasePause unregistered it.
		if (mLocationReceiver == null) {
			mLocationReceiver = new LocationReceiver();
		}
		IntentFilter intentFilter = new IntentFilter(LocationInstaller.ACTION_LOCATION_CHANGED);
		registerReceiver(mLocationReceiver, intentFilter);
		if (mCompassInstaller != null) {
			// Both accelerometer and magnetometer are needed for the compass; SENSOR_DELAY_GAME
			// gives frequent updates for the heading.
			mCompassInstaller.sensorManager.registerListener(mCompassInstaller, mCompassInstaller.accelerometer, SensorManager.SENSOR_DELAY_GAME);
			mCompassInstaller.sensorManager.registerListener(mCompassInstaller, mCompassInstaller.magnetometer, SensorManager.SENSOR_DELAY_GAME);
		}
		//TO KNOW IF HAS ADVENTURE OFFLINE LOCALLY
		try {
			AdvInstanceInfo challenge = getDAO().getCurrentInstance();
			// With no adventure stored locally, the placeholder shows and the actions pane and
			// play button hide; with one, the reverse.
			if (mViewNoAdventureSelected != null) {
				mViewNoAdventureSelected.setVisibility(challenge == null ? View.VISIBLE : View.GONE);
			}
			mActionsPane.setVisibility(challenge == null ? View.GONE : View.VISIBLE);
			mPlayButton.setVisibility(challenge == null ? View.GONE : View.VISIBLE);
		} catch (IOException e) {
			handleException(e);
		}
		
		// Location comes first so that showLastInfo, through getTrapsData, computes targets
		// against a fresh mLastLocation. updateDeviation runs after so it uses the new targets.
		setupFastLocation();
		showLastInfo(false);
		
		updateDeviation();
		updatePlayButton();
		
		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// Any result other than SUCCESS shows the Play services error dialog; cancelling it
		// finishes the activity.
		if (result != ConnectionResult.SUCCESS) {
			// Any result other than SUCCESS shows the error dialog with request code 9999;
			// cancelling it finishes the activity.
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(result, this, 9999, new DialogInterface.OnCancelListener() {
				@Override  public void onCancel(DialogInterface dialog) { finish(); }
			});
			dialog.show();
		}
		
		try {
			// Only when the pane was open at the last stop is the actions parcel restored with the
			// stored instance, its last client info and the current input.
			if (sActionSelected) {
				AdvInstanceInfo currentInstance = getDAO().getCurrentInstance();
				ClientInfo client = currentInstance != null ? currentInstance.getLastClientInfo() : null;
				mActionsParcel.restoreState(currentInstance, client, plusUserinput);
			}
		} catch (IOException e) {
			Log.e("LTP", e.getMessage());
		}
	}
	
	@Override
	protected void onBaseSaveInstanceState(Bundle outState) {
		super.onBaseSaveInstanceState(outState);
		// All parcels write into the same outState; onRestoreInstanceState hands that bundle back
		// to them in the same order.
		for (IUIParcel parcel : mUIParcels) {
			parcel.saveState(outState);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		for (IUIParcel parcel : mUIParcels) {
			parcel.restoreState(savedInstanceState);
		}
	}
	
	@Override
	protected void onBaseStart() {
		// Location settings are checked before the base start logic runs.
		getApp().checkLocationSettings(this);
		super.onBaseStart();
	}
	
	@Override
	protected void onBaseStop() {
		super.onBaseStop();
		// Saves the task container's scroll offsets under PREF_X and PREF_Y in the PREFS_SCROLL
		// store, then records whether the actions pane is open for onBaseResume.
		SharedPreferences preferences = getSharedPreferences(PREFS_SCROLL, MODE_PRIVATE);
		SharedPreferenceSaver saver = PlatformSupport.getSharedPreferenceSaver(this);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(PREF_X, mWebView.getScrollX());
		editor.putInt(PREF_Y, mWebView.getScrollY());
		saver.applyEditor(editor);
		sActionSelected = mActionsPane.isExpanded();		
	}
	
	@Override
	public void onCROptionSelected(String userInput, DiffType diff) {
		// Common answer pattern: record the solved action and the value, refresh the roll view and
		// play button, run the subclass hook, then send at once or animate the play button
		// depending on directSend.
		plusUserinput.put("solvedAction", diff.getAction());        			
		plusUserinput.put("option", userInput);
		updatePlayButton();
		updateActionsParcel(diff);
		sendIfDirectSendElseAnimatePlayButton();
	}

	@Override
	public void centerLocation(Location location) {  //opens the map only button
		initMapActivity();
	}

	@Override
	public Location getLastLocation() {
		return mLastLocation;
	}

	protected void initMapActivity() { }

	@Override
	public void onCRSendDate(long timestamp, DiffType diff) { 
		// Dates bypass directSend: the answer is sent immediately with a forced refresh, and the
		// input is not reset afterwards, unlike onSendRoll.
		setSupportProgressBarIndeterminateVisibility(true);
		plusUserinput.put("solvedAction", diff.getAction());        			
		plusUserinput.put("date", timestamp);
		sendUserInput(plusUserinput, true);
	}

	@Override
	public void onCRSendDiceRoll(int diceValue, DiffType diff) {
		plusUserinput.put("solvedAction", diff.getAction());        			
		plusUserinput.put("diceRoll", diceValue);
		updatePlayButton();
		updateActionsParcel(diff);
		sendIfDirectSendElseAnimatePlayButton();
	}

	@Override
	public void onCRSendNumberUserinput(double numberInput, boolean freeOrRestricted, DiffType diff) {
		plusUserinput.put("solvedAction", diff.getAction());
		// true stores under "freenumber", false under "number", so free and restricted answers use
		// different keys.
		if (freeOrRestricted) {
			plusUserinput.put("freenumber", numberInput);
		} else {
			plusUserinput.put("number", numberInput);
		}
		updatePlayButton();
		updateActionsParcel(diff);
		sendIfDirectSendElseAnimatePlayButton();
	}
	
	@Override
	public void onCRSendTextUserinput(String textInput, boolean freeOrRestricted, DiffType diff) {
		plusUserinput.put("solvedAction", diff.getAction());
		// Same split as numbers: "freetext" for free input, "text" for restricted.
		if(freeOrRestricted) {
			plusUserinput.put("freetext", textInput);
		} else {
			plusUserinput.put("text", textInput);
		}
		updatePlayButton();
		updateActionsParcel(diff);
		sendIfDirectSendElseAnimatePlayButton();
	}

	@Override
	public void onCRSendRateUserinput(String comment, int value, DiffType diff) {
		plusUserinput.put("solvedAction", diff.getAction());        			
		plusUserinput.put("ratingComment", comment);
		plusUserinput.put("ratingValue", value);
		updatePlayButton();
		updateActionsParcel(diff);
		sendIfDirectSendElseAnimatePlayButton();
	}

	@Override
	public void onClueSelected(final TaskClue clueToplay) { //Send userInput and then also send a SHOW feedback
		setSupportProgressBarIndeterminateVisibility(true);
		sendClueRequest = true;
		plusUserinput.put(clueToplay.getPath(), true);
		sendUserInput(plusUserinput, true);
	}

	@Override
	public void onCompassSuccess(float[] azimuth) {
		// Element 0 of the array is taken as the heading when computing deviation.
		mOrientation = azimuth;
		updateDeviation();
	}
	
	@Override
	public boolean isDirectSendEnabled() {
		return directSend;
	}
	
	@Override
	public void onNumberFormatException(String exceptionField) {
		// The field name is not used; any bad number shows the same error crouton.
		Croutons.getNormalCrouton(this, R.layout.crouton_error, R.string.msg_not_a_number).show();
	}

	protected void test() { }

	protected void onRedrawUI() { }
	
	/**
	 * Store and keys used by onBaseStop to save the task container's scroll position.
	 */
	public static final String PREFS_SCROLL = "com.syvelio.prefs.scroll";
	public static final String PREF_X = "com.syvelio.prefs.scroll.x";
	public static final String PREF_Y = "com.syvelio.prefs.scroll.y";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null saved state means the activity is being recreated; see restartingActivity.
		restartingActivity = savedInstanceState != null;
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //screen won't dim and lock
		
		// Location starts before the UI is built so a fix can be ready for the first showLastInfo.
		setupFastLocation();

    	// Inflated with no parent and set as content; mRoot is then the root used for every
    	// findViewById below.
    	mRoot = (ViewGroup)getLayoutInflater().inflate(R.layout.cards_main_layout, null, false);
    	setContentView(mRoot);
    	
		View rootView = findViewById(android.R.id.content).getRootView();
	    final ViewTreeObserver vto = rootView.getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
			// Every global layout pass is forwarded to the onGlobalLayout hook, which subclasses
			// can override.
			@Override public void onGlobalLayout() { Main.this.onGlobalLayout(); }
        };
	    if (vto.isAlive()) {
	       vto.addOnGlobalLayoutListener(listener);
	    }
	    
	    SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) mRoot.findViewById(R.id.sliding_layout);
		mSlidingUpPanel = new SlidingUpPanelWrapper(slidingUpPanelLayout);
		mActionsPane = (ActionsPane) mRoot.findViewById(R.id.actions_pane);
		// The pane gets the panel wrapper right after lookup, because
		// setSupportProgressBarIndeterminateVisibility below already calls into mActionsPane.
		mActionsPane.setSlidingUpPanel(mSlidingUpPanel);
	    
	    setSupportProgressBarIndeterminateVisibility(false);
	    
	    mHandler = new Handler();
	    BackgroundUtils.setRepeatBackground(this, mRoot, R.drawable.textured_paper);
	    mViewNoAdventureSelected = mRoot.findViewById(R.id.noAdventure);
	    if (mViewNoAdventureSelected != null) {
	    	BackgroundUtils.setRepeatBackground(this, mViewNoAdventureSelected, R.drawable.tweed);
	    }
	    
	    createAppMenuItems();
	    
	    // Positions and the default page must be set before setAdapter, since the adapter's
	    // getCount and the initial setCurrentItem read them.
	    sPagerAdapterPositions = getViewPagerPositions();
	    sPagerDefaultPosition = getDefaultPosition();
		mPager = (MagicViewPager) mRoot.findViewById(R.id.pager);
		if (mPager != null) {
			mPager.setMapPosition(getMapPosition());
			// Keeps up to two pages on each side alive, so pages that are only views inside the
			// layout are not detached.
			mPager.setOffscreenPageLimit(2);
			mPager.setAdapter(new MagicPagerAdapter());
			mPager.setOnPageChangeListener(new MagicViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
				@Override
				public void onPageScrollStateChanged(int state) { }
				@Override
				public void onPageSelected(int position) {
					mCurrentPagerPosition = position;
				}
			});
			mPager.setCurrentItem(sPagerDefaultPosition);
		}
	    
	    TextView txtTitle = (TextView)mRoot.findViewById(R.id.txtTitle);
	    // The task container is resolved from the layout; the shadow view starts hidden and is
	    // handed to the container to manage.
	    mWebView = TypeSpecificViewResolver.findCurrentTaskContainer(mRoot);
	    View webViewShadow = mRoot.findViewById(R.id.webViewShadow);
	    if (webViewShadow != null) {
	    	webViewShadow.setVisibility(View.GONE);
	    	mWebView.setShadowView(webViewShadow);
	    }
	    
	    // A new adapter is built on each create with this inflater, but input is reset only on the
	    // first create, so answers survive recreation.
	    boolean firstRollAdapter = mRollAdapter == null;
	    mRollAdapter = new CurrentRollAdapter(this, getLayoutInflater());
	    mRollAdapter.populate(plusUserinput);
	    if (firstRollAdapter) {
	    	resetUserinput();
	    }
	    // Each drawer gets this activity as its listener, so every answer arrives in one of the
	    // callbacks below.
	    CROptionGuardsDrawer croDrawer = new CROptionGuardsDrawer(this, mActionsPane, getLayoutInflater(), this);
	    CluesDrawer cluesDrawer = new CluesDrawer(this, getLayoutInflater(), this);
	    CRTextGuardsDrawer crtDrawer = new CRTextGuardsDrawer(this, mActionsPane, getLayoutInflater(), this);
	    CRDiceRollDrawer crldDrawer = new CRDiceRollDrawer(this, mActionsPane, getLayoutInflater(), this);
	    mLocationDrawer = new CRLocationDrawer(this, mActionsPane, getLayoutInflater(), this);
	    CRNumberGuardsDrawer crnDrawer = new CRNumberGuardsDrawer(this, mActionsPane, getLayoutInflater(), this);
	    CRDateDrawer dateDrawer = new CRDateDrawer(this, mActionsPane, getLayoutInflater(), this);
	    CRFreenumberGuardsDrawer frnDrawer = new CRFreenumberGuardsDrawer(this, mActionsPane, getLayoutInflater(), this);
	    CRFreetextGuardsDrawer frtDrawer = new CRFreetextGuardsDrawer(this, mActionsPane, getLayoutInflater(), this);
	    mSharePictureDrawer = new CRSharePictureDrawer(this, mActionsPane, mShareHelper, getLayoutInflater(), this);
	    CRRateDrawer crrDrawer = new CRRateDrawer(this, getDAO(), getGraph(), mActionsPane, getLayoutInflater(), this);
	    CRBeaconDrawer crbDrawer = new CRBeaconDrawer(this, mActionsPane, this);
	    CRLikertDrawer clDrawer = new CRLikertDrawer(this, mActionsPane, this);
	    RoleBagActionUI roleBagDrawer = new RoleBagActionUI(this, this);
	    SendRollActionUI sendRollDrawer = new SendRollActionUI(this, getLayoutInflater(), mRollAdapter, this);
	    
	    mPlayButton = findViewById(R.id.ic_play_m);
	    
	    mActionsParcel = new ActionsParcel(mRoot, mActionsPane, getLayoutInflater());
	    mActionsParcel.setOptionDirectSendListener(this);
	    mActionsParcel.setSequenceOkListener(this);
	    // Each restriction type is mapped to its drawer; ActionsParcel picks the drawer by the
	    // type the server sends.
	    mActionsParcel.addActionUI(ClientRestrictions.TYPE.OPTION, croDrawer);
	    mActionsParcel.addActionUI(ClientRestrictions.TYPE.TEXT, crtDrawer);
	    mActionsParcel.addActionUI(ClientRestrictions.TYPE.DICE_ROLL, crldDrawer);
	    mActionsParcel.addActionUI(ClientRestrictions.TYPE.LOCATION, mLocationDrawer);
	    mActionsParcel.addActionUI(ClientRestrictions.TYPE.NUMBER, crnDrawer);
	    mActionsParcel.addActionUI(ClientRestrictions.TYPE.DATE, dateDrawer);
	    mActionsParcel.addActionUI(ClientRestrictions.TYPE.FREENUMBER, frnDrawer);
	    mActionsParcel.addActionUI(ClientRestrictions.TYPE.FREETEXT, frtDrawer);
	    mActionsParcel.addActionUI(ClientRestrictions.TYPE.SHARE_PICTURE, mSharePictureDrawer);
	    mActionsParcel.addActionUI(ClientRestrictions.TYPE.RATE, crrDrawer);
	    mActionsParcel.addActionUI(ClientRestrictions.TYPE.BEACON, crbDrawer);
	    mActionsParcel.addActionUI(ClientRestrictions.TYPE.LIKERT, clDrawer);
	    // Clues, role bag and send roll are not restriction types, so they have their own setters.
	    mActionsParcel.setCluesUI(cluesDrawer);
	    mActionsParcel.setRoleBagUI(roleBagDrawer);
	    mActionsParcel.setSendRollUI(sendRollDrawer);
		
	    // Order here is the draw, save and restore order used by showLastInfo and the state
	    // callbacks.
	    mUIParcels = new IUIParcel[] {
    		new ContentParcelDrawer(mWebView),
    		new TitleParcelDrawer(txtTitle),
    		mActionsParcel
    	};
	    
	    mLocationReceiver = new LocationReceiver();
	    
	    try {
	    	// The compass sensor is built once; if it is unavailable, mCompassInstaller stays
	    	// null.
	    	mCompassInstaller = new CompassSensor(this, this, getWindowManager().getDefaultDisplay());
	    	mCompassEnabled = true;
	    } catch (CompassUnavailableException cue) {
	    	//probably not much we can do
	    	mCompassEnabled = false;
	    }
	    
	    // The subclass hook runs once views, parcels and the compass exist, but before the
	    // progress drawable and style are set.
	    onMainExtensionCreate(savedInstanceState, mRoot);
	    
		try {
			AdvInstanceInfo advInstance = getDAO().getCurrentInstance();
			ClientInfo client = advInstance != null ? advInstance.getLastClientInfo() : null;
			// The progress ring is visible only when the last client info's role fields contain
			// "progress.value".
			boolean hasProgressRole = client != null ? client.getRoleFields().containsKey("progress.value") : false;
			int visibility = hasProgressRole ? View.VISIBLE : View.GONE;
			
			mProgressDrawable = new CircularProgressDrawable.Builder()
		        .setRingWidth(4)
		        .setCenterColor(getResources().getColor(R.color.holo_blue))
		        .setRingColor(getResources().getColor(R.color.fer_theme_orange))
		        .setOutlineColor(getResources().getColor(R.color.fer_theme_gray)).create(getResources());
			
			// First display is not animated; later progress changes from showLastInfo pass animate
			// = true.
			onProgressInfo(visibility, client, false);

			String customCss = advInstance != null ? advInstance.getCustomCss() : null;
			// With no adventure the style gets a null custom CSS.
			mWebView.setStyle(customCss, true);
		} catch (IOException e) {
			handleException(e);
		}
	    
		getApp().checkConnectivity(this);
	    
	    // Runs last, so the hook sees a fully built screen; the first full draw happens in
	    // onBaseResume.
	    onCreateInitCurrentAdventure();
	}

	protected void onMainExtensionCreate(Bundle savedInstanceState, View root) { }

	/**
	 * Despite the name, this toggles the actions pane between its loading view and its header, not
	 * a window progress bar.
	 */
	protected void setSupportProgressBarIndeterminateVisibility(boolean showProgress) {
		if (showProgress) {
			mActionsPane.showLoading();
		} else {
			mActionsPane.showHeader();
		}
	}
    
	protected void onGlobalLayout() { }


//--------------- METHODS FOR FITNESS SENSOR AND LOCATIONLISTENER DELEGATES	
	@Override
	public final void onGMSFitnessHistoryDataObtained(long stepCount) {
		Toast.makeText(this, "Pasos de hoxe: " + stepCount, Toast.LENGTH_LONG).show();
    }

	@Override
	public final void onGMSFitnessHistoryConnected(int i) {
		// The history read runs on a new thread, and only when the client exists and is connected;
		// mFitnessHistory itself must be non-null.
		if (mFitnessHistory.client != null && mFitnessHistory.client.isConnected()) {
			new Thread(mFitnessHistory.historyReadTask).start();
		}
	}

	@Override
	public final void onGMSFitnessHistoryConnectionError(int e) {
		Toast.makeText(this, "Erro connecting.", Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onGMSFitnessHistoryConnectionSuspended(int p1, int p2) {
		Toast.makeText(this, "Erro suspended.", Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onGMSFitnessHistoryDataReadError() {
		Toast.makeText(this, "Erro reading.", Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onGMSFitnessRevoked() {
		Toast.makeText(this, "Fitness revoked.", Toast.LENGTH_LONG).show();
	}

	@Override
	public void headWalking(Location device) { }

	@Override
	public void headDriving(Location device) { }
	
	@Override
	public void directSendThisOption(AdvInstanceInfo advInstanceInfo, ClientInfo clientInfo,
			ObjectMap userinput, String option) {
		// Unlike onCROptionSelected, only "option" is stored, without "solvedAction", and no hook
		// runs.
		plusUserinput.put("option", option);
		updatePlayButton();
		sendIfDirectSendElseAnimatePlayButton();
	}

	@Override
	public void onSequenceOk(AdvInstanceInfo advInstanceInfo,
			ClientInfo clientInfo, ObjectMap plusUserinput, int index, int id) {
		// The step advances before redrawing; sequenceForceRefresh makes showLastInfo stamp the
		// new step into the task fields and redraw all parcels. The parameter plusUserinput hides
		// the static field, so the hook gets the map the caller passed.
		getDAO().incrementSequenceTaskStep();
		sequenceForceRefresh = true;
		showLastInfo(false);
		onShowLastInfoAfterSequenceOk(advInstanceInfo, clientInfo, plusUserinput);
	}

	protected void onShowLastInfoAfterSequenceOk(AdvInstanceInfo advInstance,
			ClientInfo clientInfo, ObjectMap userinput) { }

	@Override
	public void onCRSharepictureShared(String sharedTitle, DiffType diff) {
		// The shared title goes under "share" without a "solvedAction" entry.
		plusUserinput.put("share", sharedTitle);
		updatePlayButton();
		updateActionsParcel(diff);
		sendIfDirectSendElseAnimatePlayButton();
	}

	/////PAGERADAPTER FOR CLIENT  /////////////////////////////
	static int[] sPagerAdapterPositions; 

	protected void onProgressInfo(int visibility, ClientInfo clientInfo, boolean animate) { }
	
	protected void updateActionsParcel(DiffType actionType) {	}
	
	protected void resetUserinput() {
		// A new map replaces the old one, so anything still holding the old reference keeps the
		// old values. The roll view is repopulated with the empty map.
		plusUserinput = new ObjectMap();
		mRollAdapter.populate(plusUserinput);
	}

    @Override 
    public void onSendRoll() {
		// Shows loading, sends the current input with a forced refresh, then starts a fresh input.
		// sendUserInput has already added lat/lng to the sent map.
		setSupportProgressBarIndeterminateVisibility(true);
		sendUserInput(plusUserinput, true);
		resetUserinput();
		updatePlayButton();
    }
    
	@Override 
	public void onRoleBagItemsSelected(List<String> localizations) {
		// An empty selection only removes "modifiers" and sends nothing; a non-empty one is stored
		// and sent or the play button animated.
		if (localizations.size() == 0) {
			plusUserinput.remove("modifiers");
			updatePlayButton();
		} else { 
			plusUserinput.put("modifiers", localizations);
			updatePlayButton(); 
			sendIfDirectSendElseAnimatePlayButton();
		}
	}
	
	@Override
	public void onValueSelected(float answer, DiffType diff) {
		plusUserinput.put("solvedAction", diff.getAction());        			
		plusUserinput.put("likertValue", answer);
		updatePlayButton();
		updateActionsParcel(diff);
		sendIfDirectSendElseAnimatePlayButton();
	}
	
	protected void onCreateAndAdvInstanceInfoAvailable(AdvInstanceInfo currentInstance) { }
	
	// ================== BUSINESS ==========================

	protected void updateTimeAndLocation(ObjectMap userinput) {
		// With no fix yet, no lat/lng keys are added, and values from an earlier fix stay in the
		// map.
		if (mLastLocation != null) {
			userinput.put("lat", mLastLocation.getLatitude());
			userinput.put("lng", mLastLocation.getLongitude());
		}
	}
	
	protected synchronized void showLastInfo(boolean forceRefresh) {
		try {
			// With no current instance or no task fields, the else branch lets each parcel draw
			// its alternative view.
			AdvInstanceInfo currentInstance = getDAO().getCurrentInstance();
			final ClientInfo lastClientInfo = currentInstance != null ? currentInstance.getLastClientInfo() : null;
			boolean isSequenced = lastClientInfo != null && lastClientInfo.getTaskFields().checkBoolean("metadata.task_is_sequenced");
			// A state change or restart rewinds the sequence before the step is stamped, so a new
			// state starts from the reset step.
			if (getDAO().hasChangedState() || restartForceRefresh || trapsForceRefresh) {
				getDAO().resetSequencetaskStep();
			}
			if (isSequenced) {
				lastClientInfo.getTaskFields().put("metadata.task_sequence_step", getDAO().getSequenceTaskStep());
			}
			
			// Forced refresh with no state change and no other reason. Example: a client-info
			// broadcast (forceRefresh true) while nothing changed and no flags are set gives true,
			// and without another crouton the roll-failed warning shows.
			final boolean appIsComingFromBackground = !getDAO().hasChangedState() && forceRefresh && !restartForceRefresh && !trapsForceRefresh && !restartingActivity && !initialForceRefresh;
			// Input is reset only for a real state change on a live activity with some refresh
			// reason.
			final boolean changedState = getDAO().hasChangedState() && !restartingActivity && (forceRefresh || restartForceRefresh || trapsForceRefresh || initialForceRefresh);
			final boolean firstTimeRendering = !getDAO().hasChangedState();
			final boolean isSendRollInTheThrowStateAgain = sequenceForceRefresh || getDAO().hasChangedState() || restartForceRefresh || trapsForceRefresh || initialForceRefresh;
			// Like changedState but excluding the initial render, so the transition message is not
			// shown when the screen is first opened.
			final boolean changedStateSafelyNotified = getDAO().hasChangedState() && !restartingActivity && (forceRefresh || restartForceRefresh || trapsForceRefresh);
			// Croutons are picked in order and later cases win; each later case cancels earlier
			// croutons. Waiting for my collaboration excludes the wait message, and interruption
			// counts only when neither waiting state holds.
			final boolean showWaitingOthersCollaboration = (isSendRollInTheThrowStateAgain && lastClientInfo != null && lastClientInfo.isWaitingMyCollaboration()) || (appIsComingFromBackground && lastClientInfo != null && lastClientInfo.isWaitingMyCollaboration());
			final boolean showWaitMessage = !showWaitingOthersCollaboration && ((isSendRollInTheThrowStateAgain && lastClientInfo != null && lastClientInfo.isWaitingOthersCollaboration()) || (appIsComingFromBackground && lastClientInfo != null && lastClientInfo.isWaitingOthersCollaboration())); 
			final boolean isInterrupted = lastClientInfo != null && isSendRollInTheThrowStateAgain && lastClientInfo.isInterrupted() && lastClientInfo != null && !lastClientInfo.isWaitingMyCollaboration() && !lastClientInfo.isWaitingOthersCollaboration();
			// Progress is reported only when role fields have "progress.value" and either
			// "progress.value_changed" is non-zero or a restart was requested.
			final boolean progressChanged = (getDAO().hasChangedState() || restartForceRefresh) && lastClientInfo != null && lastClientInfo.getTaskFields() != null 
					&& lastClientInfo.getRoleFields() != null && lastClientInfo.getRoleFields().containsKey("progress.value") 
					&& (lastClientInfo.getRoleFields().getInt("progress.value_changed") != 0 || restartForceRefresh);
			final boolean hasToSetupBeacons = lastClientInfo != null ? lastClientInfo.hasBeaconsCR() : false;
			
			if (lastClientInfo != null && lastClientInfo.getTaskFields() != null) {
				getTrapsData(lastClientInfo);
				updateGeoFencingState();
				updateBeaconsAwareState(hasToSetupBeacons);
				// Any drawn client info switches to immediate sending, which also hides the play
				// button further down.
				directSend = true;
				
				if (changedState) {
					resetUserinput();
					updatePlayButton();
				}
				if (changedStateSafelyNotified) {
					de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();	//clear previous
					TransitionMessageDrawer.draw(this, lastClientInfo);
				}
				
				// Any redraw reason draws every parcel, then the DAO is told the changes were
				// handled. A plain forced refresh redraws only the actions parcel.
				if (isSendRollInTheThrowStateAgain) {	//IF SOMETHING IS WAITING, RE-DRAW
					for (IUIParcel parcel : mUIParcels) {
						parcel.drawParcel(currentInstance, lastClientInfo, plusUserinput);
					}
					onRedrawUI();	
					getDAO().okWithTheChanges();
				} else if (forceRefresh) {
					mActionsParcel.drawParcel(currentInstance, lastClientInfo, plusUserinput);
				}
				de.keyboardsurfer.android.widget.crouton.Crouton crouton = null;
				if (showWaitingOthersCollaboration) {
					crouton = Croutons.getInfiniteCroutonWithCloseButton(this, R.layout.crouton_info, R.string.msg_send_roll_others_waiting);
				}
				if (showWaitMessage) {
					de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();	//clear previous
					crouton = Croutons.getNormalCrouton(this, R.layout.crouton_info, R.string.msg_send_roll_wait);
				}	//prioritize latest
				if (isInterrupted) {
					de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();	//clear previous 
					crouton = Croutons.getNormalCrouton(this, R.layout.crouton_info, R.string.msg_news);
				}
				// The roll-failed warning shows only when no other crouton was chosen; the ding
				// plays for whichever one is shown.
				if (crouton == null && appIsComingFromBackground) {
					de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();	//clear previous
					crouton = Croutons.getNormalCrouton(this, R.layout.crouton_warn, R.string.msg_roll_failed);
				}
				if (crouton != null) {
					Croutons.playSound(this, R.raw.ding);
					crouton.show();
				}
				if (progressChanged) {
					onProgressInfo(View.VISIBLE, lastClientInfo, true);
				}
				mActionsParcel.showPlayButton(!directSend);
				
				// The quick tip is checked 300 ms later and shown only if the DAO reports the
				// changes as notified.
				if (initialForceRefresh && firstTimeRendering) {
					new Handler().postDelayed(new Runnable() { @Override public void run() {
						boolean showQuickTip = getDAO().hasChangesNotified();
						if (showQuickTip) {
							Croutons.getInstructiveDarkCrouton(Main.this, R.layout.crouton_insctructive, R.string.replay_adventure).show();
						}
					} }, 300);
				}
				
				// Flags clear only in this branch; with no client info they stay set until the
				// next full draw.
				restartingActivity = false;
				initialForceRefresh = false;
				restartForceRefresh = false;
				trapsForceRefresh = false;
				sequenceForceRefresh = false;
				setSupportProgressBarIndeterminateVisibility(false);	//Hide it anyway
			} else {
				//notify parcels since they should manage their own show/hide states
				for (IUIParcel parcel : mUIParcels) {
					parcel.drawAlternative(currentInstance);
				}
			}
		} catch (IOException e) {
			handleException(e);
		}
	}

	private void updateBeaconsAwareState(boolean hasBeaconsCR) {
		// Beacons are used only when the SDK level supports Bluetooth LE and the device has it.
		// The manager is created once, with the application context.
		if (PlatformSupport.SUPPORTS_BLUETOOTH_LE && getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			// One manager instance is kept once created.
			mBeaconManager = mBeaconManager != null ? mBeaconManager : new BeaconsManager(getApplicationContext());
			if (hasBeaconsCR) {
				if (!mBeaconManager.isBluetoothEnabled()) {
					Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
				} else if (!mBeaconManager.isConnected()) {
					// One-second scan periods with no wait between scans, in both background and
					// foreground.
					mBeaconManager.setBackgroundScanPeriod(TimeUnit.SECONDS.toMillis(1), 0);
					mBeaconManager.setForegroundScanPeriod(TimeUnit.SECONDS.toMillis(1), 0);
					mBeaconManager.setMonitoringListener(this);
					mBeaconManager.setRangingListener(this);
					// connect calls back onServiceReady, which starts monitoring.
					mBeaconManager.connect(this);
				}
			} else if (mBeaconManager.isConnected()) {
				mBeaconManager.disconnect(); 
			}
		}
	}

	private void updateFitnessAwareState(boolean isFitness) {
		// The client is created on first use. For fitness, listeners and a handler are wired in,
		// and a new API client connects unless one is already connecting or connected. Request id
		// 1 matches the code onBaseActivityResult checks. Otherwise the client disconnects and the
		// reference is dropped.
		mFitnessHistory = mFitnessHistory != null ? mFitnessHistory : new FitnessClient();
		if (isFitness) {
			FitnessClient fitness = mFitnessHistory;
			fitness.listener = this;
			fitness.context = getApplicationContext();
			fitness.activity = this;
			fitness.handler = fitness.handler != null ? fitness.handler : new Handler();
			// Once connecting is true it stays true until onBaseActivityResult clears it, which
			// blocks a second connect.
			fitness.connecting = fitness.connecting || fitness.client != null && fitness.client.isConnecting();
			boolean connected = fitness.client != null && fitness.client.isConnected();
			if (!fitness.connecting && !connected) {
				fitness.client = new GoogleApiClient.Builder(fitness.context).addApi(com.google.android.gms.fitness.Fitness.HISTORY_API)
						.addConnectionCallbacks(fitness).addOnConnectionFailedListener(fitness).build();
				fitness.requestId = 1;
				fitness.client.connect();
			}
		} else {
			FitnessClient fitness = mFitnessHistory;
			if (fitness.client.isConnected()) {
				fitness.client.disconnect();
			}
			mFitnessHistory = null;
		}
	}

	private void updateGeoFencingState() {
		// Geofences are replaced only on a state change, using the targets getTrapsData has just
		// rebuilt in showLastInfo.
		if (getDAO().hasChangedState()) {
			getApp().addGeoFences(sTargetLocations, "locationClearanceMeters");
		}
	}
	
	protected void getTrapsData(ClientInfo clientInfo) {
		// Targets are cleared and a fresh nearest-target object is made before the hooks, so
		// subclasses see an empty list and then the recomputed one.
		sTargetLocations.clear();
		sNearestTargetLocation = new Location("NO_PROVIDER");
				
		onTargetLocationsCleared();
		Utils.populateLocations(clientInfo, sTargetLocations, sNearestTargetLocation, mLastLocation);
		onTargetLocationsCalculated();
	}
	
	@Override
	protected void onLocationReceived(Location location) { }
	protected void onTargetLocationsCleared() { }
	protected void onTargetLocationsCalculated() { }

	protected void sendUserInput(ObjectMap userinput, boolean forceRefresh) {
		// Mutates the caller's map by adding lat/lng. The bundle carries a send timestamp and,
		// when forced, both the manual-update and force-refresh flags. Launch failures are only
		// logged.
		updateTimeAndLocation(userinput);
		Bundle bundle = new Bundle();
		bundle.putLong(IServiceConstants.EXTRA_USERINPUT_OBJECTMAP_TIMESTAMP, System.currentTimeMillis());
		if (forceRefresh) {
			bundle.putBoolean(IServiceConstants.EXTRA_MANUAL_UPDATE, true);
			bundle.putBoolean(IServiceConstants.EXTRA_FORCE_REFRESH, true);
		}
		try {
			GetClientInfoLauncher.launchIfShouldGo(getApplicationContext(), getDAO(), userinput, bundle);
		} catch (IOException e) {
			Log.e("LtpGcmListenerService", "Error calling GetClientInfoLauncher.", e);
		}
	}
	
	protected void sendIfDirectSendElseAnimatePlayButton() {
		// Without direct send, the first time only, a crouton explains the play button and the
		// preference marks it shown.
		if (directSend) {
			onSendRoll();
		} else {
			mActionsParcel.animatePlayButton();
			SharedPreferences preferences = getSharedPreferences("preferences.help", MODE_PRIVATE);
			if (!preferences.contains("preference.play.already.shown")) {
				Croutons.getInfiniteCroutonWithCloseButton(Main.this, R.layout.crouton_info, R.string.use_play_button).show();
				SharedPreferenceSaver saver = PlatformSupport.getSharedPreferenceSaver(this);
				saver.applyEditor(preferences.edit()
						.putBoolean("preference.play.already.shown", true));
			}
		}
	}
	
	protected void updatePlayButton() {
		// Keeps lat/lng current in the input before the roll view and play button reflect it.
		updateTimeAndLocation(plusUserinput);
		mRollAdapter.populate(plusUserinput);
		mActionsParcel.updatePlayButton();
	}

	protected void updateDeviation() {
		// All three inputs must exist; otherwise deviation keeps its previous value.
		if (mLastLocation != null && sNearestTargetLocation != null && mOrientation != null) {
			deviation = CompassSensor.getBearing(mLastLocation, sNearestTargetLocation, mOrientation[0]);
		}
	}

	@Override 
	public void onServiceReady() {
		try {
			// Monitoring starts only after the beacon service is ready.
			mBeaconManager.startMonitoring(ALL_ESTIMOTE_BEACONS_REGION);
		} catch (RemoteException e) {
			Log.w("BEACONS", e);
		}
	}

	@Override 
	public void onEnteredRegion(Region region, List<Beacon> beacons) {
		Log.d("BEACONS", "ENTER REGION! " + region + ": " + beacons);
		// Entering reports the beacons at once, then ranging keeps calling onBeaconsDiscovered,
		// and each call sends the input.
		onBeaconsDiscovered(region, beacons);
		try { 
			mBeaconManager.startRanging(region);
		} catch (RemoteException e) {
			Log.e("BEACONS", "Error in onEnteredRegion -> startRanging", e); 
		} 
	}

	@Override
	public void onExitedRegion(Region region) {
		Log.d("BEACONS", "EXIT REGION! " + region);
		try { 
			// Exit stops ranging for the region, then sends "EXIT" with beaconIds set to null,
			// without a forced refresh.
			mBeaconManager.stopRanging(region);
		} catch (RemoteException e) {
			Log.e("BEACONS", "Error in onEnteredRegion -> startRanging", e); 
		} 
		plusUserinput.put("beaconRegionRule", "EXIT");
		plusUserinput.put("beaconRegionId", region.getIdentifier());
		plusUserinput.put("beaconIds", null);
		sendUserInput(plusUserinput, false);
	}

	@Override 
	public void onBeaconsDiscovered(Region region, List<Beacon> beacons) {
		Log.d("BEACONS", "BEACONS DISCOVERED! " + region + ": " + beacons);
		// beaconIds is replaced only for a non-empty list; an empty ranging result keeps the
		// previous list while still sending.
		plusUserinput.put("beaconRegionRule", "ENTER");
		plusUserinput.put("beaconRegionId", region.getIdentifier());
		List<ObjectMap> beaconIds = new ArrayList<ObjectMap>();
		if (beacons != null && beacons.size() > 0) {
			for (Beacon b : beacons) {
				beaconIds.add(EstimoteUtils.populateNameAndDistance(b));
			}
			plusUserinput.put("beaconIds", beaconIds);
		}
		sendUserInput(plusUserinput, false);
	}

	private void onUploadServiceFailed(Intent intent) {
		// Failure is forwarded to the share-picture drawer so it can show its error state.
		mSharePictureDrawer.onUploadPictureError();
	}
	
	protected void onUploadServiceFinished(Intent intent) { 
		// The upload result must be in the intent; its data link becomes the "picture" answer, and
		// the drawer is told after the input is updated.
		UploadDetails details = intent.getParcelableExtra(IServiceConstants.EXTRA_UPLOAD_RESULT_DATA);
		plusUserinput.put("picture", details.getRes().getDataLink());
		updatePlayButton();
		
		mSharePictureDrawer.onUploadPictureCompleted(details);
	}
	
	protected void onClientInfoReceived() { }
	
	@Override
	public void onReceiveServiceStarted(Context context, Intent intent) { }
	
	@Override
	public void onReceiveServiceFinished(Context context, Intent intent) {
		// KEY_RESULT holds the outcome code compared below, and KEY_ACTION names the service that
		// finished.
		String error = intent.getStringExtra(IServiceConstants.KEY_RESULT);
		String action = intent.getStringExtra(IServiceConstants.KEY_ACTION);
		// The error crouton and the upload check are independent: a finish of the upload service
		// action with any result but OK counts as an upload failure.
		if (IServiceConstants.EXTRA_RESULT_EXCEPTION.equals(error)) {
			de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
			Croutons.getInfiniteCroutonWithCloseButton(this, R.layout.crouton_error, R.string.error_unknown).show();
		} else if (IServiceConstants.EXTRA_RESULT_NOTCONNECTED.equals(error)) {
			de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
			Croutons.getInfiniteCroutonWithCloseButton(this, R.layout.crouton_error, R.string.error_not_connected).show();
		} 
		if (IServiceConstants.ACTION_STRING_FILTER_UPLOAD_SERVICE.equals(action)
				&& !IServiceConstants.EXTRA_RESULT_OK.equals(error)) {
			onUploadServiceFailed(intent);
		}
	}
	
	protected void unregisterCallbackReceivers() {
		// Each receiver is unregistered only if it was ever created; they are created on the first
		// onBaseResume.
		if (mGetClientInfoReceiver != null) {
			unregisterReceiver(mGetClientInfoReceiver);
		}
		if (mUploadServiceReceiver != null) {
			unregisterReceiver(mUploadServiceReceiver);
		}
	}
	
	protected void registerCallbackReceivers() { 
		// The same receiver objects are reused on each resume.
		mGetClientInfoReceiver = mGetClientInfoReceiver != null ? mGetClientInfoReceiver : new GetClientInfoReceiver();
		IntentFilter intentFilter = new IntentFilter(IServiceConstants.ACTION_STRING_FILTER_GETCLIENTINFO);
		intentFilter.setPriority(2);
		registerReceiver(mGetClientInfoReceiver, intentFilter);
		
		mUploadServiceReceiver = mUploadServiceReceiver != null ? mUploadServiceReceiver : new UploadServiceReceiver();
		intentFilter = new IntentFilter(IServiceConstants.ACTION_STRING_FILTER_UPLOAD_SERVICE);
		registerReceiver(mUploadServiceReceiver, intentFilter);
	}

	@Override
	public void trapLocation(Location location) {
		setSupportProgressBarIndeterminateVisibility(true);
		ObjectMap userinput = new ObjectMap();
		userinput.put("lat", location.getLatitude());
		userinput.put("lng", location.getLongitude());		
		updatePlayButton();
		Bundle bundle = new Bundle();
		bundle.putLong(IServiceConstants.EXTRA_USERINPUT_OBJECTMAP_TIMESTAMP, System.currentTimeMillis());
		bundle.putBoolean(IServiceConstants.EXTRA_MANUAL_UPDATE, true);
		bundle.putBoolean(IServiceConstants.EXTRA_FORCE_REFRESH, true);
		try {
			GetClientInfoLauncher.launchIfShouldGo(getApplicationContext(), getDAO(), userinput, bundle);
		} catch (IOException e) {
			Log.e("LtpGcmListenerService", "Error calling GetClientInfoLauncher.", e);
		}
		resetUserinput();
		updatePlayButton();
	}

	public void onAuthenticated(com.estimote.sdk.a.b_2 auth) {
        // Calls changeBeacon with the bc field and 1; the btn argument is not used there.
        Log.d("BCUUID", "Authenticated to beacon: " + auth);
        changeBeacon(bc, 1);
    }

    public void onAuthenticationError() {
        Log.d("BCUUID", "Authentication Error");
    }

    public void onDisconnected() {
        Log.d("BCUUID", "Disconnected");
    }
	
	final com.estimote.sdk.a.a_2 bc = null;

	  /**
     * Beacons can have different proximity UUIDs. To set a new one, you must authenticate to a beacon.
     */
    private void changeBeacon(com.estimote.sdk.a.a_2 beaconConnection, final int btn) {
        // Target value for the write, used with its hyphens removed.
        final String newUuid = "12345678-1234-1234-1234-123456789abc";
        final com.estimote.sdk.a.c callback = new com.estimote.sdk.a.c() {
			@Override public void onCompleted(Object value) {
                String message = "Proximity UUID set to: " + newUuid;
                Utils.alert(Main.this, "Success", message);
			}
			@Override public void onError() {
                Utils.alert(Main.this, "Error", "Failed to set new proximity UUID");
			}
		};
		
        // Check if beacon is connected and authenticated
        BluetoothManager bluetoothManager = beaconConnection == null ? null : (BluetoothManager) beaconConnection.b.getSystemService(Context.BLUETOOTH_SERVICE);
        // With a null connection, as bc always passes, bluetoothManager is null, so connected is
        // false and the error alert shows.
        boolean connected = bluetoothManager != null && bluetoothManager.getConnectionState(beaconConnection.c, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED;
        boolean authenticated = connected && beaconConnection.e;
        // Writes only when there is a connection, its GATT connection is up and authentication
        // succeeded; otherwise the callback's onError runs, so failure always shows the same alert.
        if (connected && authenticated && beaconConnection.d.a.containsKey(com.estimote.sdk.a.e.b)) {
            // Formats the UUID as a 32-character hex string
            String uuidString = newUuid.replaceAll("-", "").toLowerCase();
            // The lowercase hex string is converted to bytes through the library helper before the
            // write.
            byte[] uuidBytes = com.estimote.sdk.b.a_2.a(uuidString).b();

            // The callback is stored in d.b under key e.b, then the characteristic under the same
            // key in d.a gets the bytes and is written through f.
            beaconConnection.d.b.put(com.estimote.sdk.a.e.b, callback);
            BluetoothGattCharacteristic proximityUuidChar = beaconConnection.d.a.get(com.estimote.sdk.a.e.b);
            proximityUuidChar.setValue(uuidBytes);
            beaconConnection.f.writeCharacteristic(proximityUuidChar);
            return;
        }
        // Logs the discard, then runs the same error callback a failed write would use.
        com.estimote.sdk.utils.L.d("Not connected to beacon. Discarding changing proximity UUID.");
        callback.onError();
    }

}
