/*
 * Moves the own-location marker and its accuracy circle from their current spot to a new fix in
 * small steps. update picks a duration, cancels any pending step, records the start position and
 * time, and posts itself. run places both at the linear mix of start and fix for the elapsed time,
 * and reposts itself every 16 ms until the fraction reaches 1. Both are read from MapFeedMain's
 * static fields, so run does nothing while either is null.
 */
package com.syvelio.ltp;

import android.location.Location;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;

class SmoothMarkerUpdate implements Runnable {
	final MapFeedMain owner;
	Interpolator interpolator;
	Location finalLocation; /* destination */
	LatLng startLatLng; /* starting point of the transition */
	long start;
	float duration;
	float velocity;
	float distance;
	final float MAX_DURATION = 1500; /* 1500 ms */
	
	/**
	 * Duration is distance divided by the speed of from (the new fix, as update passes it), in ms,
	 * capped at 1500. For example, 3 m at 5 m/s gives 600 ms, and 10 m at 5 m/s gives 2000 ms,
	 * capped to 1500. Zero distance or zero speed falls back to 500 ms, which also avoids dividing
	 * by zero.
	 */
	private void calculateDuration(Location from, Location to) {
		distance = from.distanceTo(to);
		velocity = from.getSpeed();
		
		if(distance == 0 || velocity == 0) {
			setDefaults();
		} else {
			duration = distance / velocity;
			duration *= 1000; /* seconds to ms */
			duration = Math.min(duration, MAX_DURATION);
		}
	}
	
	private void setDefaults() {
		duration = 500;
	}
	
	SmoothMarkerUpdate(MapFeedMain main) {
		owner = main;
		duration = 500;
	}

	@Override
	public void run() {
		if(MapFeedMain.meMarker != null && MapFeedMain.accuracyCircle != null) {
			long elapsed = SystemClock.uptimeMillis() - start;
			// The step fraction is elapsed time over duration, at most 1. For example, 250 ms into a
			// 500 ms move gives 0.5, halfway between start and fix; the last step ends on the fix.
			float t = interpolator.getInterpolation(Math.min(1, elapsed / duration));
			double lng = t * finalLocation.getLongitude() + (1 - t) * startLatLng.longitude;
			double lat = t * finalLocation.getLatitude() + (1 - t) * startLatLng.latitude;
			
			LatLng pos = new LatLng(lat, lng);

			try {
				MapFeedMain.meMarker.delegate.setPosition(pos);
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
			try {
				MapFeedMain.accuracyCircle.delegate.setCenter(pos);
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
			double radius = finalLocation.getAccuracy();
			try {
				MapFeedMain.accuracyCircle.delegate.setRadius(radius);
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
			
			// Repeat til complete.
			if (t < 1.0) {
				LTPApplication.runOnUIThread(this, 16);
			}
		}
	}
	
	/**
	 * Needs meMarker to exist. drawMyLocation calls this only after creating it. Cancelling first
	 * means a new fix replaces an animation still running instead of starting a second one.
	 */
	public void update(Location finalLocation, Location previousLocation) {
		if(previousLocation == null)
			setDefaults();
		else
			calculateDuration(finalLocation, previousLocation);
		
		LTPApplication.cancelRunOnUIThread(this); 
		startLatLng = MapFeedMain.meMarker.getPosition();
		start = SystemClock.uptimeMillis();
		interpolator = new LinearInterpolator();
		
		this.finalLocation = finalLocation;
		
		// If the marker already sits exactly on the fix, no step is posted.
		if(this.finalLocation.getLatitude() != startLatLng.latitude || this.finalLocation.getLongitude() != startLatLng.longitude) {
			LTPApplication.runOnUIThread(this);
		}
	}
	
}
