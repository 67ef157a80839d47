/*
 * Background task that turns each named marker's icon URL into a map icon and puts it on the
 * marker. onPreExecute shows the progress indicator. doInBackground takes the IconToMarker passed
 * to execute, gets each bitmap from BitmapCache or by download, greys it for visited targets and
 * collects descriptors by name. onPostExecute walks the same names on the UI thread, sets the
 * icons and hides the indicator again.
 */
package com.syvelio.ltp;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.evlevio.widget.image.BitmapCache;
import com.evlevio.widget.image.BitmapDownloader;

class LoadIcons extends AsyncTask<IconToMarker, Void, IconToDescriptor> {
	private IconToMarker markers;
	final MapFeedMain owner;
	
	LoadIcons(MapFeedMain main) {
		owner = main;
	}
	
	@Override
	protected IconToDescriptor doInBackground(IconToMarker... params) {
		
		BitmapCache bCache = BitmapCache.getInstance(owner);
		
		IconToDescriptor iconToDescriptor = new IconToDescriptor(owner);
		
		// Only the first argument is read. It is kept in a field because onPostExecute needs the
		// same markers.
		markers = params[0];
		
		for(String markerName : markers.getNames()) {
			String url = markers.getIcon(markerName);
			Bitmap bmp = bCache.get(url);
			// A null icon URL skips the download, so that marker keeps the default icon it was
			// created with.
			if(bmp == null) {
				if(url != null)
					bmp = BitmapDownloader.download(url);
			}
			
			if(bmp != null) {
				// The icon is cached under the URL as loaded. Visited targets get a grayscale copy.
				bCache.put(url, bmp);
				if(markers.isNotFirstTimeHere(markerName))
					bmp = Utils.toGrayscale(bmp);
				iconToDescriptor.put(markerName, BitmapDescriptorFactory.fromBitmap(bmp));
			}
			
		}
		
		return iconToDescriptor;
	}

	@Override
	protected void onPostExecute(IconToDescriptor result) {
		for(String markerName : markers.getNames()) {
			Marker marker = markers.getMarker(markerName);
			
			BitmapDescriptor icon = result.get(markerName);
			
			// A name whose bitmap could not be loaded or downloaded has no descriptor, so its
			// marker keeps its current icon.
			if(icon != null) {
				try{
					try {
						marker.delegate.setIcon(icon.image);
					} catch (RemoteException e) {
						throw new RuntimeRemoteException(e);
					}
				}catch(IllegalArgumentException e) {
					e.printStackTrace();
				};
			}
			
		}
		
		owner.setSupportProgressBarIndeterminateVisibility(false);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		owner.setSupportProgressBarIndeterminateVisibility(true);
	}
}
