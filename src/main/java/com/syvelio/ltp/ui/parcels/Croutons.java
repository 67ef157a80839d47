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

import b.a.a.a.a.a_2;
import b.a.a.a.a.b_2;
import b.a.a.a.a.c;
import b.a.a.a.a.g;

import com.syvelio.ltp.DispatcherActivity;
import com.syvelio.ltp.hotels.R;

/**
 * Easily create croutons.<br>
 */
public class Croutons {

	/**
	 * Both are built once in the static block below and shared by every crouton made here.
	 */
	private static final a_2 CONFIGURATION_INFINITE;
	private static final a_2 CONFIGURATION_NORMAL;
	
	/* Static swith settings */
	static {
		b_2 cStyle 			= new b_2();
		// -1: shown until dismissed
		cStyle.a 			= -1;
		cStyle.b			= R.anim.fall_in;
		CONFIGURATION_INFINITE			= cStyle.a();
		b_2 cNStyle 			= new b_2();
		// Same animation as the infinite style; only this value differs.
		cNStyle.a 			= 3000;
		cNStyle.b			= R.anim.fall_in;
		CONFIGURATION_NORMAL			= cNStyle.a();
	}

	public static final int ERROR	= R.layout.crouton_error;
	public static final int INFO	= R.layout.crouton_info;
	public static final int SUCCESS	= R.layout.crouton_success;
	public static final int WARN	= R.layout.crouton_warn;

	/**
	 * Resolves the text resource, then uses the String overload.
	 */
	public static c getInfiniteCrouton(Activity activity, int textId,g listener) {
		String msg = activity.getString(textId);
		return getInfiniteCrouton(activity, msg,listener);
	}

	private static c getInfiniteCrouton(Activity activity, c crouton,g listener) {			
		crouton.b_3 = CONFIGURATION_INFINITE;
		crouton.c = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c.a();
			}
		};
			
		return crouton;
	}
	
	
	public static  c getInfiniteCrouton(Activity activity, String msg,g listener) {
		c crouton = c.a(activity,msg,listener);
		return getInfiniteCrouton(activity, crouton, listener);
	}

	/**
	 * Creates an infinite crouton from the given layout, closed by its OK button.
	 */
	public static c getInfiniteCroutonWithCloseButton(Activity activity,
			int customViewId,int customTextId) {
		String msg = activity.getString(customTextId).toString();
		return getInfiniteCroutonWithCloseButton(activity,customViewId,msg);
	}
	public static c getInfiniteCroutonWithCloseButton(Activity activity,
			int customViewId,String message) {
		final View customView = activity.getLayoutInflater().inflate(customViewId, null, false);
		((TextView) customView.findViewById(R.id.crouton_text)).setText(message);
		
		c crouton = c.a(activity,customView);
		
		crouton.b_3 = CONFIGURATION_INFINITE;
		((Button) customView.findViewById(R.id.crouton_ok_btt)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c.a();
			}
		});
		return crouton;
	}
	/**
	 * A tip in the given (dark) layout, shown until its OK button closes it.
	 */
	public static c getInstructiveDarkCrouton(Activity activity, int customViewId, int customTextId) {
		return getInfiniteCroutonWithCloseButton(activity, customViewId, customTextId);
	}
	public static c getInfiniteCroutonWithHomeButton(final Activity activity) {
		final View customView = activity.getLayoutInflater().inflate(R.layout.crouton_home_button, null, false);
		c crouton = c.a(activity,customView);
		
		crouton.b_3 = CONFIGURATION_INFINITE;
		((Button) customView.findViewById(R.id.crouton_ok_btt)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c.a();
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
    public static c getNormalCrouton(Activity activity,
    		int customLayoutId,String msg) {
    	final View customView = activity.getLayoutInflater().inflate(customLayoutId, null, false);
    	((TextView) customView.findViewById(R.id.crouton_text)).setText(msg);
		c crouton = c.a(activity,customView);
		crouton.b_3 = CONFIGURATION_NORMAL;
		// The OK button is hidden from view, so this crouton offers no manual close.
		customView.findViewById(R.id.crouton_ok_btt).setVisibility(View.GONE);
		return crouton;
    }
	public static c getNormalCrouton(Activity activity,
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

	public static c getInfowindowInfiniteCrouton(final Activity parent, String topText,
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
		
		c crouton = c.a(parent,v);
		crouton.b_3 = CONFIGURATION_INFINITE;
		return crouton;
	}
	
}
