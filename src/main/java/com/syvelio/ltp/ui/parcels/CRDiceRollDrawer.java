/*
 * Dice roll panel that rolls either on a button press or when the accelerometer detects a shake.
 * afterDialogShow arms the roll and registers the sensor listener. A roll disables further rolls,
 * plays a sound, vibrates and shows a loader; after 1.5 s it shows a random result, and after
 * another 1.5 s it reports it, collapses the pane and unregisters the sensor. The mRollActive flag
 * is shared by the click and sensor paths, so only one roll starts per showing.
 */
package com.syvelio.ltp.ui.parcels;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Vibrator;
import android.util.FloatMath;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.syvelio.ltp.customviews.ActionsPane;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.DiffType;
import com.syvelio.ltpapi.model.ObjectMap;

import java.util.Random;

@SuppressWarnings("deprecation")
public class CRDiceRollDrawer extends BaseDialogActionUI implements SensorEventListener, View.OnClickListener {

	/**
	 * This is compared with the smoothed change in acceleration magnitude, not with a raw sensor
	 * reading.
	 */
	private static final int SHAKE_THRESHOLD = 4;
	final ICRDiceRollListener mListener;

	final Random rnd = new Random();



	ViewFlipper rolling;
	TextView txtDicerollResult;
	
	private final Vibrator mVibrator;

	private Button bttLaunch;
	private Button bttClose;
	
	
	public interface ICRDiceRollListener {
		void onCRSendDiceRoll(int diceRollResult, DiffType diffType);
	}


	
	/**
	 * mAccel holds the smoothed change, while mAccelCurrent and mAccelLast hold the latest two
	 * magnitudes. Both magnitudes start at standard gravity, so the first event from a device at
	 * rest gives a delta near zero.
	 */
	private float mAccel = 0.00f;
	private float mAccelCurrent = SensorManager.GRAVITY_EARTH;
	private float mAccelLast = SensorManager.GRAVITY_EARTH;
	private SensorManager mSensorManager;
	/**
	 * This field hides the base class's mContext; both refer to the same Activity.
	 */
	private final Context mContext;
	private final LayoutInflater mInflater;
	/**
	 * This is true from afterDialogShow until the first roll starts, and it guards both roll
	 * triggers.
	 */
	private boolean mRollActive;
	
	public CRDiceRollDrawer(Activity context, ActionsPane actionsPane, LayoutInflater inflater, ICRDiceRollListener listener) {
		super(context, actionsPane);
		this.mContext = context;
		this.mListener = listener;
		this.mInflater = inflater;
		this.mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	private void onRoll() {
		// Disabling the button blocks repeated presses while the roll animates.
		bttLaunch.setEnabled(false);
		Croutons.playSound(mContext, R.raw.dice_roll);
		mVibrator.vibrate(150);
		rolling.setDisplayedChild(2); // loader flipping view
		
		// A Handler created without arguments binds to the calling thread's looper, so both
		// delayed steps run on that same thread.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// nextInt(11) yields 0 to 10, so the result ranges from 2 to 12; for example 0
				// gives 2 and 10 gives 12.
				final int next = rnd.nextInt(11) + 2;
				txtDicerollResult.setText(String.valueOf(next));
				rolling.setDisplayedChild(1); // result text view showed

				// allow user to read result before hiding
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mListener.onCRSendDiceRoll(next, mCurrentDiffType);
						// hide can throw IllegalArgumentException if the pane has gone by the time
						// this runs; catching it lets the sensor still be unregistered below.
						try {
							hide();
						} catch (IllegalArgumentException e) {
							Log.w("LTP", "IllegalArgumentException: dialog not attached to WindowManager.");
						}
						// This covers the button path; the shake path has already unregistered in
						// onSensorChanged.
						mSensorManager.unregisterListener(CRDiceRollDrawer.this);
					}
				}, 1500);
			}
		}, 1500);
	}

	@Override
	public void afterDialogShow() {
		// This re-arms the roll and clears the accumulated acceleration so that motion from before
		// this showing cannot trigger an immediate roll.
		mRollActive = true;
		mAccel = 0.00f;
		// activating Sensor Listener
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		// Registered on every showing. It is unregistered on close, on content removal, or right
		// after a roll.
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected ViewGroup createParcelLayout(Context context, ViewGroup parentLayout) {
		final RelativeLayout l = (RelativeLayout) mInflater.inflate(R.layout.userinput_diceroll, parentLayout, false);
		// The views are cached in fields because drawParcel and onRoll use them after this method
		// returns.
		bttLaunch = (Button) l.findViewById(R.id.bttDiceRoll);
		// mCurrentDiffType is read here, which works because the base class assigns it before
		// calling createParcelLayout.
		bttLaunch.setText(mCurrentDiffType.getBestDescription());
		bttClose = (Button) l.findViewById(R.id.buttonOk);
		rolling = (ViewFlipper) l.findViewById(R.id.flipperRolling);
		txtDicerollResult = (TextView) l.findViewById(R.id.txtDicerollResult);
		return l;
	}
	
	@Override 
	protected void drawParcel(AdvInstanceInfo info, ClientInfo clientInfo, ObjectMap currentRoll, final ViewGroup layout) {
		bttLaunch.setOnClickListener(this);
		bttClose.setOnClickListener(this);
		// These slide animations apply to the flipper switches made in onRoll.
		rolling.setInAnimation(AnimationUtils.makeInAnimation(mContext, true));
		rolling.setOutAnimation(AnimationUtils.makeOutAnimation(mContext, true));
	}
	
	@Override
	protected CharSequence getDialogTitle() {
		return mContext.getText(R.string.cr_dice_roll_title);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.bttDiceRoll) {
			if (mRollActive) {
				mRollActive = false;
				onRoll();
			}
		} else if (v.getId() == R.id.buttonOk) {
			hide();
			try {
				// mSensorManager is only assigned in afterDialogShow, so the catch also absorbs
				// the case where the pane closes before that has run.
				mSensorManager.unregisterListener(this);
			} catch (Exception e) {
				Log.w("SENSOR_MANAGER", e);
			}
		}
	}
	
	@Override
	public void onContentViewRemoved() {
		try {
			mSensorManager.unregisterListener(this);
		} catch (Exception e) {
			Log.w("SENSOR_MANAGER", e);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			
			mAccelLast = mAccelCurrent;
			// This is the magnitude of the acceleration vector; a device at rest reads about 9.81.
			mAccelCurrent = FloatMath.sqrt(x * x + y * y + z * z);
			float delta = mAccelCurrent - mAccelLast;
			// Exponential smoothing keeps 90% of the previous value and adds the new delta. For
			// example, mAccel 0 with a delta of 5 gives 5, which is above 4 and starts a roll.
			// Deltas of 2 and then 2.5 give 2 and then 4.3, which also crosses the threshold.
			mAccel = mAccel * 0.9f + delta;
			if (mRollActive && mAccel > SHAKE_THRESHOLD) {
				mRollActive = false;
				onRoll();
				// Unregistering right away stops further events during the 3 s roll sequence.
				mSensorManager.unregisterListener(this);
			}
		}
	}

}
