package com.syvelio.ltp.ui.parcels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.g;

import com.syvelio.ltp.DispatcherActivity;
import com.syvelio.ltp.hotels.R;

/**
 * Easily create croutons.<br>
 */
public class Croutons {

	/**
	 * Both are built once in the static block below and shared by every crouton made here.
	 */
	private static final Configuration CONFIGURATION_INFINITE;
	private static final Configuration CONFIGURATION_NORMAL;
	
	/* Static swith settings */
	static {
		Configuration.Builder cStyle 			= new Configuration.Builder();
		// -1: shown until dismissed
		cStyle.durationInMilliseconds 			= -1;
		cStyle.inAnimationResId			= R.anim.fall_in;
		CONFIGURATION_INFINITE			= cStyle.build();
		Configuration.Builder cNStyle 			= new Configuration.Builder();
		// Same animation as the infinite style; only this value differs.
		cNStyle.durationInMilliseconds 			= 3000;
		cNStyle.inAnimationResId			= R.anim.fall_in;
		CONFIGURATION_NORMAL			= cNStyle.build();
	}

	public static final int ERROR	= R.layout.crouton_error;
	public static final int INFO	= R.layout.crouton_info;
	public static final int SUCCESS	= R.layout.crouton_success;
	public static final int WARN	= R.layout.crouton_warn;

	/**
	 * Resolves the text resource, then uses the String overload.
	 */
	public static Crouton getInfiniteCrouton(Activity activity, int textId,g listener) {
		String msg = activity.getString(textId);
		return getInfiniteCrouton(activity, msg,listener);
	}

	private static Crouton getInfiniteCrouton(Activity activity, Crouton crouton,g listener) {			
		crouton.configuration = CONFIGURATION_INFINITE;
		crouton.onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Crouton.cancelAllCroutons();
			}
		};
			
		return crouton;
	}
	
	
	public static  Crouton getInfiniteCrouton(Activity activity, String msg,g listener) {
		Crouton crouton = Crouton.makeText(activity,msg,listener);
		return getInfiniteCrouton(activity, crouton, listener);
	}

	/**
	 * Creates an infinite crouton from the given layout, closed by its OK button.
	 */
	public static Crouton getInfiniteCroutonWithCloseButton(Activity activity,
			int customViewId,int customTextId) {
		String msg = activity.getString(customTextId).toString();
		return getInfiniteCroutonWithCloseButton(activity,customViewId,msg);
	}
	public static Crouton getInfiniteCroutonWithCloseButton(Activity activity,
			int customViewId,String message) {
		final View customView = activity.getLayoutInflater().inflate(customViewId, null, false);
		((TextView) customView.findViewById(R.id.crouton_text)).setText(message);
		
		Crouton crouton = Crouton.make(activity,customView);
		
		crouton.configuration = CONFIGURATION_INFINITE;
		((Button) customView.findViewById(R.id.crouton_ok_btt)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Crouton.cancelAllCroutons();
			}
		});
		return crouton;
	}
	/**
	 * A tip in the given (dark) layout, shown until its OK button closes it.
	 */
	public static Crouton getInstructiveDarkCrouton(Activity activity, int customViewId, int customTextId) {
		return getInfiniteCroutonWithCloseButton(activity, customViewId, customTextId);
	}
	public static Crouton getInfiniteCroutonWithHomeButton(final Activity activity) {
		final View customView = activity.getLayoutInflater().inflate(R.layout.crouton_home_button, null, false);
		Crouton crouton = Crouton.make(activity,customView);
		
		crouton.configuration = CONFIGURATION_INFINITE;
		((Button) customView.findViewById(R.id.crouton_ok_btt)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Crouton.cancelAllCroutons();
				NavUtils.navigateUpTo(activity, new Intent(activity, DispatcherActivity.MAIN_CLASS));
				// Called right after the intent is handed over, since Android applies the override
				// only to the transition just requested.
				activity.overridePendingTransition(R.anim.open_main, R.anim.close_next);
			}
		});
		return crouton;
	}
	/**
	 * Creates a timed crouton from the given layout, with its OK button hidden.
	 */
    public static Crouton getNormalCrouton(Activity activity,
    		int customLayoutId,String msg) {
    	final View customView = activity.getLayoutInflater().inflate(customLayoutId, null, false);
    	((TextView) customView.findViewById(R.id.crouton_text)).setText(msg);
		Crouton crouton = Crouton.make(activity,customView);
		crouton.configuration = CONFIGURATION_NORMAL;
		// The OK button is hidden from view, so this crouton offers no manual close.
		customView.findViewById(R.id.crouton_ok_btt).setVisibility(View.GONE);
		return crouton;
    }
	public static Crouton getNormalCrouton(Activity activity,
			int customLayoutId,int msgId) {
		return getNormalCrouton(activity, customLayoutId, activity.getString(msgId).toString());
	}

	static MediaPlayer mp;
	private static final int MSG_COMPLETED = 0x45;
	
	
	/**
	 * 
	 * Play a sound in real time.<br>
	 */
	public static void playSound( Context c, int resId){
		// Created on the calling thread, so playSound must be called from a thread with a Looper,
		// such as the UI thread. The release runs on that thread.
		final Handler h = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_COMPLETED) {
					((MediaPlayer) msg.obj).release();
				}
			}
		};
		
		final Context fc = c;
		final int frId = resId;
		
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The player is created on a separate thread; only the release is posted back to
				// the handler.
				final MediaPlayer player = mp = MediaPlayer.create(fc, frId);
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer mp) {
								// The release is delayed 350 ms after playback ends instead of
								// running inside the completion callback.
								h.sendMessageDelayed(h.obtainMessage(MSG_COMPLETED, mp), 350);
							}
						});
						
						mp.start();
					}
				});
				
				
			}
		});
		t.start();
	}

	public static Crouton getInfowindowInfiniteCrouton(final Activity parent, String topText,
			View.OnClickListener listener) {
		final View v = parent.getLayoutInflater().inflate(R.layout.marker_infowindow, null, false);
		
		TextView topTextView = (TextView) v.findViewById(R.id.markerTitle);
		
		ImageButton imbBttDirections = (ImageButton) v.findViewById(R.id.infowindowBttWalking);
		
		ImageButton imbBttClose = (ImageButton) v.findViewById(R.id.bttDirectionsClose);
		
		topTextView.setText(topText);
		
		// One listener serves both the directions and close buttons, so it has to tell them apart
		// by the clicked view.
		imbBttDirections.setOnClickListener(listener);
		imbBttClose.setOnClickListener(listener);
		
		Crouton crouton = Crouton.make(parent,v);
		crouton.configuration = CONFIGURATION_INFINITE;
		return crouton;
	}
	
}
