/*
 * Map page of the feed activity. It draws the own position as a smoothly moving marker with an
 * accuracy circle, and the target locations with accuracy circles and downloaded icons. It also
 * shows walking routes, or offers external navigation for driving. Fixes go from
 * onLocationReceived through drawMyLocation to SmoothMarkerUpdate. onRedrawUI clears and rebuilds
 * the target markers and starts LoadIcons. Marker taps open an info window whose buttons lead to
 * fetchDirectionsForMarker. Many fields are static and so shared by every instance, among them the
 * markers, the route, the map type, the zoom and the MapFeedState value that decides what the
 * panel under the map holds.
 */
package com.syvelio.ltp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.evlevio.widget.compass.CompassSensor;
import com.syvelio.ltp.customviews.AlertBox;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.ui.parcels.Croutons;
import com.syvelio.ltpapi.DirectionsAPI;
import com.syvelio.ltpapi.model.responses.maps.MapsDirections;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MapFeedMain extends MapFeedMainBase {
	
	private static final int MAP_ANIMATION_DURATION = 280;
	/**
	 * Minimum gap in milliseconds between two rotations of the own marker, compared against
	 * System.currentTimeMillis in updateMapDeviation.
	 */
	private static final long MAX_UPDATE = 30;
	
	/**
	 * View pager page indexes. getResidForPosition maps each one to its container view, and
	 * positions lists them in pager order.
	 */
	public static final int POSITION_MAP = 0;
	public static final int POSITION_ADVENTURE = 1;
	public static final int POSITION_FEED = 2;
	
	/** polyline representing the current directions on map. */
	protected static Polyline currentPolyline;
	/** directions currently shown on map. */
	protected static MapsDirections currentDirections;
	/** current destination. */
	protected static Location currentTarget;
	
	
	/** target marker list where to store the created target markers. */
	protected static List<Marker> targetLocations = new ArrayList<Marker>();
	/** target region list where to store the created target accuracy circles. */
	protected static List<Circle> targetAccuracies = new ArrayList<Circle>();
	/** flag to know if target data has been invalidated or not. */
	private static boolean targetsInvalidated = true;
	/** first animation after loading a map will zoom in to show all targets and my position. */
	private static boolean firstAnimation = false;
	
	private static int gotoTargetIndex = 0;
	
	/* Argb colors */
	private static final int blue_fill = Color.argb(0x3f, 53, 179, 229);
	private static final int blue_stroke = Color.argb(200, 53, 179, 229);
	
	/**
	 * Target accuracy circles use orange. As with the blue own-location circle, the fill has alpha
	 * 0x3f and the stroke alpha 200, with a darker shade for the stroke.
	 */
	private static final int orange_fill = Color.argb(0x3f, 251, 131, 15);
	private static final int orange_stroke = Color.argb(200, 211, 109, 12);
	
	/**
	 * True while the normal map type is shown. onSwitchLayer toggles between normal and hybrid,
	 * and setUpMap reapplies the same choice to a new map.
	 */
	private static boolean mapTypeNormal = true;
	/**
	 * Zoom used when the camera centres on a single point in locateAllTargetsAndMe. onBasePause
	 * stores the current camera zoom here, so the value carries over to the next map.
	 */
	private static float zoomLevel = 14;
	
	/**
	 * Shared panel state. Tap handlers, lifecycle callbacks and onRedrawUI read it to decide
	 * whether to open the info window, keep the directions or clear the panel.
	 */
	protected static MapFeedState state = MapFeedState.NONE;
	
	/* ViewGroup holding the callout information. */
	protected ViewGroup mInfoWindowWrapper;
	
	/* vibrator service */
	private Vibrator mVibrator;
	/* target point icon that is necessary to generate the markers */
	BitmapDescriptor targetPointIcon, bpItrr, bpGray, bpItrrGray, meMarkerIcon;
	
	@Override
	protected int[] getViewPagerPositions() {
		return positions;
	}

	@Override
	protected int getMapPosition() {
		return POSITION_MAP;
	}
	
	/**
	 * When true, drawMyLocation turns the camera to the fix's bearing with a 45 degree tilt on
	 * every own-location update.
	 */
	private boolean rotating = false;
	
	/**
	 * Turning rotation off resets the camera to bearing 0 and tilt 0, still centred on myLatLng at
	 * zoom 18.
	 */
	public void switchRotation() {
		rotating = !rotating;
		if(!rotating)
			rotateMap(0,0);
	}
	
	/**
	 * Draws or updates the marker and accuracy circle of the current location.
	 */
	private void drawMyLocation() {

		// Needs both a fix and a map. myLatLng is set in onLocationReceived before this runs.
		if(mLastLocation != null && mMap != null) {
			if(myLatLng != null) {
				// The first fix on a map adds the marker and the circle. Later fixes hand the move
				// to mMarkerUpdater instead. removeMeMarkers nulls meMarker, so after a pause the
				// marker and circle are created again.
				if(meMarker == null) {
					// Which icon is used depends on whether the compass is enabled when the marker
					// is created.
					meMarkerIcon = BitmapDescriptorFactory.fromResource(
							mCompassEnabled ? R.drawable.ic_ghost_directed : R.drawable.ic_ghost_directed_nc
					);
					MarkerOptions me = new MarkerOptions();
					me.position = myLatLng;
					me = me.a(0.5f);
					me.icon = meMarkerIcon;
					me.flat = true;
					meMarker = mMap.addMarker(me);
					
					CircleOptions accuracy = new CircleOptions();
					accuracy.center = myLatLng;
					accuracy.fillColor = blue_fill;
					accuracy.strokeColor = blue_stroke;
					accuracy.strokeWidth = 1f;
					// Radius is the fix's reported accuracy in metres. SmoothMarkerUpdate keeps it
					// up to date on later fixes.
					accuracy.radius = mLastLocation.getAccuracy();
					accuracyCircle = mMap.addCircle(accuracy);
				} else {
					// The previous fix lets the updater derive the move duration from distance and
					// speed.
					mMarkerUpdater.update(mLastLocation, mPreviousLocation);
				}
			}
			
			// Rotation follows the fix's bearing, not the compass. The compass only turns the
			// marker, in updateMapDeviation.
			if(rotating)
				rotateMap(mLastLocation.getBearing(), 45);
		}
	}
	
	/**
	 * Set on the first layout pass and never reset here. onRedrawUI refits the camera only once
	 * this is true.
	 */
	private boolean globalLayout = false;
	
	/**
	 * A first fit armed by setUpMap runs once here and is then cleared. It waits until the map
	 * exists, and a later layout pass repeats nothing.
	 */
	@Override
	protected void onGlobalLayout() {
		globalLayout = true;
		if(firstAnimation && mMap != null) {
			locateAllTargetsAndMe();
			firstAnimation = false;
		}
	}
	
	/**
	 * Travel mode chosen from the last info-window button. The close handler and
	 * showDirectionsHtml toggle rotation only when it is "driving".
	 */
	static String selectedMethod;
	static Marker mSelectedMarker;
	
	/**
	 * Both info-window buttons share this listener. The walking button asks for walking
	 * directions. Any other view, including the close button wired in showMarkerInfowindow, asks
	 * for driving, which opens the navigation dialog.
	 */
	private final View.OnClickListener mInfowindowClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			selectedMethod = "driving";
			if(v.getId()==R.id.infowindowBttWalking)
				selectedMethod = "walking";
			
			// With no selected marker the destination is null. fetchDirectionsForMarker then
			// starts no walking request, and launchNavigationIntent ignores a null destination.
			fetchDirectionsForMarker(mSelectedMarker != null ? mSelectedMarker.getPosition() : null, selectedMethod);
		}
	};
	
	/**
	 * Close button of the directions view. It drops the stored route and its line, empties the
	 * panel and returns to NONE.
	 */
	private final View.OnClickListener mDirectionsCloseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if(currentDirections != null) {
				currentDirections = null;
			}
			if(currentPolyline != null)
				currentPolyline.remove();
			
			if(mInfoWindowWrapper.getChildCount() > 0) {
				mInfoWindowWrapper.removeAllViews();
			}
			
			state = MapFeedState.NONE;
			
			// Toggles rotation once more for driving, matching the toggle showDirectionsHtml made
			// when it opened the directions.
			if(selectedMethod != null && selectedMethod.equals("driving"))
				switchRotation();
		}
	};
	
	/**
	 * Creates and attaches a infowindow view to a {@link f} object.
	 * 
	 * @param marker
	 */
	private void showMarkerInfowindow(Marker marker) {
		
		final View infoWindow = getLayoutInflater().inflate(R.layout.marker_infowindow, null, false);
		
		TextView title = (TextView) infoWindow.findViewById(R.id.markerTitle);
		title.setText(marker.getTitle());
		
		// The marker's screen point is where the window starts. The translate moves it from that
		// offset to its laid-out place while the scale grows it from zero, both over 400 ms.
		Point p = mMap.getProjection().toScreenLocation(marker.getPosition());
		
		AnimationSet set = new AnimationSet(true);
		{
			TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, p.x , 
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.ABSOLUTE, p.y , 
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f
			);
			
			animation.setDuration(400);
			
			ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);
			scale.setDuration(400);
			
			set.addAnimation(scale);
			set.addAnimation(animation);
		}
		
		infoWindow.setAnimation(set);
		
		ImageButton bttWalking = (ImageButton) infoWindow.findViewById(R.id.infowindowBttWalking);
		ImageButton bttClose = (ImageButton) infoWindow.findViewById(R.id.bttDirectionsClose);
		
		bttWalking.setOnClickListener(mInfowindowClickListener);
		bttClose.setOnClickListener(mInfowindowClickListener);
		
		// Cancels a fade still running from onMapClick and drops the old content, so the panel
		// holds only this window.
		mInfoWindowWrapper.clearAnimation();
		mInfoWindowWrapper.removeAllViews();
		mInfoWindowWrapper.addView(infoWindow);
		
		state = MapFeedState.INFOWINDOW;
	}
	
	static LatLng myLatLng;
	static Marker meMarker;
	static Circle accuracyCircle;
	
	/**
	 * One updater per activity. It moves the static meMarker and accuracyCircle, and stops once
	 * either is null.
	 */
	private final SmoothMarkerUpdate mMarkerUpdater = new SmoothMarkerUpdate(this);
	
	private long lastUpdate = 0;
	
	/**
	 * Called on each compass reading. It updates deviation toward currentTarget, then turns the
	 * own marker to the compass heading at most once per MAX_UPDATE ms.
	 */
	private void updateMapDeviation() {
		if(mLastLocation != null) {
			
			if(currentTarget != null)
				deviation = CompassSensor.getBearing(mLastLocation, currentTarget, mOrientation[0]);
			
			if(meMarker != null) {
				long currTime = System.currentTimeMillis();
				
				if(currTime - lastUpdate > MAX_UPDATE) {
					lastUpdate = currTime;
					// convert radians to degress
					float angle = mOrientation[0] * 360.0f / 6.28318f;
					
					try {
						meMarker.delegate.setRotation(angle);
					} catch (RemoteException e) {
						throw new RuntimeRemoteException(e);
					}
				}
			}
		}
	}
	
	/**
	 * Routes to a given Location by driving. Like headWalking, it goes through
	 * fetchDirectionsForMarker.
	 */
	@Override
	public void headDriving(Location location) {
		fetchDirectionsForMarker(new LatLng(location.getLatitude(), location.getLongitude()), "driving");
	}
	
	@Override
	public void headWalking(Location location) {
		fetchDirectionsForMarker(new LatLng(location.getLatitude(), location.getLongitude()), "walking");
	}
	
	Bitmap bDot;
	
	
	/**
	 * Driving requests no route here; a dialog offers to hand the destination to external
	 * navigation. Walking needs a fix, a destination and no request already running. It then
	 * fetches directions on a background thread and, on success, draws the line and the
	 * instructions. On failure it shows a warning and clears the panel.
	 */
	final void fetchDirectionsForMarker(final LatLng destination, final String method) {
		
		if("driving".equals(method)) {
			
			AlertDialog.Builder navigationDialogBuilder = AlertBox.builder(this);
			
			navigationDialogBuilder
					.setIcon(R.drawable.open_navigation)
					.setTitle("Info")
					.setMessage(R.string.open_navigation)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									launchNavigationIntent(destination);
									dialog.dismiss();
								}

							}).setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
			
			AlertDialog navigationDialog = navigationDialogBuilder.create();
			navigationDialog.show();
			
		} else {
			if(myLatLng == null) {
				Toast.makeText(this, "Waiting GPS...", Toast.LENGTH_SHORT).show();
			} else {
				// The != test compares object references, so it only excludes the very same LatLng
				// object. LOADING_DIRECTIONS blocks a second request until onPostExecute of the
				// first sets another state.
				if(destination != null && myLatLng != destination && state != MapFeedState.LOADING_DIRECTIONS) {
					new AsyncTask<Void, Void, MapsDirections>() {

						// Set false only when the request throws IOException. A null result counts
						// as failure too, in onPostExecute.
						private boolean resultOk = true;
						
						@Override
						protected MapsDirections doInBackground(Void... params) {
							MapsDirections directions = null;
							try {
								resultOk = true;
								directions = new DirectionsAPI().getDirections(
										myLatLng.latitude, myLatLng.longitude, 
										destination.latitude, destination.longitude, method
								);
							} catch (IOException e) {
								e.printStackTrace();
								resultOk = false;
							}
							
							return directions;
						}
						
						@Override
						protected void onPostExecute(MapsDirections result) {
							if(resultOk && result != null ) {
								currentDirections = result;
								showRoute();
								showDirectionsHtml();
							} else {
								Croutons.getInfiniteCroutonWithCloseButton(MapFeedMain.this, R.layout.crouton_warn, "No directions available").show();
								mInfoWindowWrapper.removeAllViews();
								state = MapFeedState.NONE;
							}
						}
						
						// Runs on the UI thread before the request. It removes the old route line
						// and fills the panel with a spinner while loading.
						@Override
						protected void onPreExecute() {
							if(currentPolyline != null)
								currentPolyline.remove();
							
							ProgressBar spinner = new ProgressBar(MapFeedMain.this);
							spinner.setIndeterminate(true);
							mInfoWindowWrapper.removeAllViews();
							mInfoWindowWrapper.addView(spinner);
							state = MapFeedState.LOADING_DIRECTIONS;
						}
						
					}.execute();
				}
			}
		}
	}
	
	/**
	 * Removes every target marker and circle from the map, starts empty lists and flags the
	 * targets for rebuilding by setupTargetLocations. A failure removing one item is printed, so
	 * the others are still removed.
	 */
	private void invalidateTargetData() {
		for(Marker targetMarker : targetLocations) {
			try{
				targetMarker.remove();
			}catch(IllegalArgumentException e) {
				e.printStackTrace();
			};
		}
		
		for(Circle targetAccuracy : targetAccuracies) {
			try{
				targetAccuracy.remove();
			}catch(IllegalArgumentException e) {
				e.printStackTrace();
			};
		}
		
		if(targetLocations != null)
			targetLocations = new ArrayList<Marker>();
		
		if(targetAccuracies != null)
			targetAccuracies = new ArrayList<Circle>();
			
		
		targetsInvalidated = true;
	}

	/**
	 * Show locations markers and public data markers if available.
	 * 
	 * @return LatLng - of the nearest target location, or null
	 */
	private LatLng setupTargetLocations() {
		// Builds markers only while targets are flagged invalid, so repeated calls add no
		// duplicates. A NullPointerException anywhere, for example from a location without extras,
		// ends the build with a log line under the GooglePlayServices tag and a null result.
		try {
			if(targetsInvalidated) {
				/* Markers where to load all icons that are not present in cache or new */
				IconToMarker iconsToLoad = new IconToMarker(this);
				/* Bitmaps with the colour of the icons */
				Bitmap bp = BitmapFactory.decodeResource(getResources(), 
						R.drawable.ic_map_point);
				/* Bitmaps with the gray of the icons */
				Bitmap bpgray = Utils.toGrayscale(bp);
				// Four default descriptors are built on each rebuild: the plain point and the
				// public-data point, each in colour and in grey.
				targetPointIcon = BitmapDescriptorFactory.fromBitmap(bp);
				
				bpGray = BitmapDescriptorFactory.fromBitmap(bpgray);
					
				Bitmap bpitrr = BitmapFactory.decodeResource(getResources(), 
						R.drawable.ic_map_point_itrr);
					
				
				
				Bitmap bpitrrgray = Utils.toGrayscale(bpitrr);
				
				bpItrr = BitmapDescriptorFactory.fromBitmap(bpitrr);
				
				bpItrrGray = BitmapDescriptorFactory.fromBitmap(bpitrrgray);
				
				LatLng nearest = null;
				
				// The returned position comes from sNearestTargetLocation, not from the loop.
				// onRedrawUI ignores it.
				if(sNearestTargetLocation != null) {
					nearest = new LatLng(sNearestTargetLocation.getLatitude(), sNearestTargetLocation.getLongitude());
				}
				
				
				for(Location location : sTargetLocations)
				{
					LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
					
					// Marker title: the secondary-target string by default, the nearest-target
					// string when the location equals sNearestTargetLocation, and a non-empty
					// locationName from the extras overrides both.
					String locationName = location.getExtras().getString("locationName");
					
					String markerName = getString(R.string.secondary_target);
					
					if(location.equals(sNearestTargetLocation)) {
						markerName = getString(R.string.nearest_target);
					}
					
					if (locationName != null && !locationName.isEmpty()) {
						markerName = locationName; 
					}
					
					String locationIcon = location.getExtras().getString("locationIcon");
					boolean notFirstTimeHere = location.getExtras().getBoolean("notFirstTimeHere");
					boolean locationPublic = location.getExtras().getBoolean("publicData");
					
					/* Default icon until the loading task sets the location's own icon. */
					BitmapDescriptor defaultIcon =  targetPointIcon;
					
					// Visited targets get grey and public-data targets get the itrr point. For
					// example, visited and public gives bpItrrGray, while neither gives
					// targetPointIcon.
					if(notFirstTimeHere) {
						defaultIcon = locationPublic ? bpItrrGray : bpGray;
					} else {
						defaultIcon = locationPublic ? bpItrr : targetPointIcon;
					}
					
					MarkerOptions markerOptions = new MarkerOptions();
					markerOptions.position = center;
					markerOptions.title = markerName;
					markerOptions = markerOptions.a(0.95f);
					markerOptions.icon = defaultIcon;
					Marker marker = mMap.addMarker(markerOptions); 
					
					CircleOptions circleOptions = new CircleOptions();
					circleOptions.center = center;
					circleOptions.fillColor = orange_fill;
					circleOptions.strokeColor = orange_stroke;
					circleOptions.strokeWidth = 1f;
					circleOptions.radius = location.getAccuracy();
					Circle circle = mMap.addCircle(circleOptions);
					
					// Stored in the static lists so that invalidateTargetData can remove them and
					// locateAllTargetsAndMe can fit the camera to them.
					targetLocations.add(marker);
					targetAccuracies.add(circle);
					
					// Keyed by title. Two locations with the same title leave only the later
					// marker in iconsToLoad, so the earlier one keeps its default icon.
					iconsToLoad.put(markerName, locationIcon, notFirstTimeHere, marker);
					
				}
				
				targetsInvalidated = false;
				
				// Markers are already on the map with default icons. LoadIcons swaps in each icon
				// it can load once the loop is done.
				new LoadIcons(this).execute(iconsToLoad);
				
				return nearest;
			}
		} catch(NullPointerException e) {
			Log.e("GooglePlayServices", "Non se verán puntos no mapa por non ter GooglePlayServices instalado e actualizado.");
		}
		
		return null;
	}
	
	/**
	 * Shows the instructions of the current directions in the info window wrapper.
	 */
	final void showDirectionsHtml() {
		
		// Needs currentDirections to be set. The panel is replaced by the instruction view, the
		// camera moves to the own fix, and for driving rotation is toggled.
		mInfoWindowWrapper.removeAllViews();
		state = MapFeedState.SHOWING_DIRECTIONS;
		
		final View navigationView = getLayoutInflater().inflate(R.layout.marker_directions, null, false);
		
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.open_infowindow);

		navigationView.setAnimation(anim);
		
		TextView directions = (TextView) navigationView.findViewById(R.id.directionsHtml);
		ImageButton bttClose = (ImageButton) navigationView.findViewById(R.id.bttDirectionsClose);
		
		bttClose.setOnClickListener(mDirectionsCloseClickListener);
		
		// Shows the instruction nearest mLastLocation. The directions_follow string is handed to
		// the route object along with the fix.
		directions.setText(
				currentDirections.getNearestInstructions(mLastLocation, 
				getResources().getString(R.string.directions_follow)));

		mInfoWindowWrapper.addView(navigationView);
		
		locateMe();
		
		if(selectedMethod != null && selectedMethod.equals("driving"))
			switchRotation();
	}
	
	/**
	 * The camera choice depends on the number of points, targets plus the own fix. Two or more use
	 * the LatLngBounds built from them. One centres at zoomLevel, and none shows zoom 2 around
	 * 0,0. For example, one target and no fix gives count 1 and centres on that target.
	 */
	protected void locateAllTargetsAndMe() {
		
		int count = 0;
		
		LatLng onlyPoint = null;
		
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		
		if(targetLocations != null && !targetLocations.isEmpty()) {
			for(Marker marker : targetLocations) {
				builder.include(marker.getPosition());
				onlyPoint = marker.getPosition();
				count++;
			}
			
		}
		
		if(myLatLng != null) {
			builder.include(myLatLng);
			onlyPoint = myLatLng;
			count++;
		}
		
		CameraUpdate cam = null;
		
		if(count > 0) {
			if(count > 1) {
				cam = CameraUpdateFactory.b(builder.build());
			} else {
				cam = CameraUpdateFactory.newLatLngZoom(onlyPoint, zoomLevel);
			}
		} else {
			cam = CameraUpdateFactory.newLatLngZoom(new LatLng(0,0), 2);
		}
		
		mMap.moveCamera(cam);
	
	}
	
	/**
	 * Centres on the last fix without changing the zoom. Without a fix it only shows a toast.
	 */
	protected void locateMe() {
		
		if(mLastLocation != null) {
			CameraUpdate cam = CameraUpdateFactory.newLatLng(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()));
			mMap.moveCamera(cam);
		} else {
			Toast.makeText(this, "Waiting GPS...", Toast.LENGTH_LONG).show();
		}
		
	}
	
	public void onLocateMe(View view) {
		locateMe();
	}
	
	public void onLocateTarget(View view) {
		locateAllTargetsAndMe();
	}
	
	/**
	 * Passes "latitude,longitude" to whatever app handles the google.navigation URI scheme. A null
	 * destination does nothing.
	 */
	final void launchNavigationIntent(LatLng destination) {
		if(destination != null) {
			String dest = destination.latitude + "," + destination.longitude;
			Intent navigationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + dest));
			startActivity(navigationIntent);
		}
	}
	
	/**
	 * Decodes the route's encoded overview polyline into points through Utils.decode and draws
	 * them as a 5 px line. Without a polyline nothing is drawn and state stays as it was.
	 */
	final void showRoute() {
		
		String polyline = currentDirections.getEncodedOverviewPolyline();
		
		if(polyline != null) {
			
			List<LatLng> points = Utils.decode(polyline);
			
			PolylineOptions opts = new PolylineOptions();
			opts.color = Color.argb(0xeb, 0x30, 0x9f, 0xc8);
			opts.width = 5f;
			
			for(LatLng point : points) {
				opts.points.add(point);
			}
			
			currentPolyline = mMap.addPolyline(opts);
			
			state = MapFeedState.SHOWING_DIRECTIONS;
		}
		
	}
	
	/**
	 * Acts only when a location drawer exists. It reloads the locations in the actions parcel,
	 * then searches for the one behind the marker.
	 */
	protected void expandPaneAndSearchMarker(Marker marker) {
		if(mLocationDrawer != null) {
			mActionsParcel.initializeLocations();
			mLocationDrawer.searchLocationByMarker(marker);
		}
	}
	
	public void onSwitchLayer(View view) {
		
		if(mMap != null) {
			mMap.setMapType(mapTypeNormal ? GoogleMap.MAP_TYPE_HYBRID : GoogleMap.MAP_TYPE_NORMAL);
			mapTypeNormal = !mapTypeNormal;
		}
		
	}

	/**
	 * Zoom buttons. onMainExtensionCreate hides them on multitouch screens.
	 */
	public void onZoomPlus(View view) {
		mMap.moveCamera(CameraUpdateFactory.zoomIn());
	}
	
	public void onZoomMinus(View view) {
		mMap.moveCamera(CameraUpdateFactory.zoomOut());
	}
	
	/**
	 * Refreshes the directions text for the current location.
	 */
	private void updateDirectionsHtml() {
		// Refreshes the text only while directions are shown. The view is looked up on each call
		// and may be absent.
		if(state.equals(MapFeedState.SHOWING_DIRECTIONS) && currentDirections != null) {
			TextView directions = (TextView) findViewById(R.id.directionsHtml);
			if(directions != null) {
				directions.setText(
					currentDirections.getNearestInstructions(mLastLocation, 
					getResources().getString(R.string.directions_follow)));
			}
		}
	}
	
	@Override
	protected void onLocationReceived(Location location) {
		super.onLocationReceived(location);
		
		// myLatLng must be set before drawMyLocation, which reads it.
		myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
		
		drawMyLocation();
		
		// Keeps the shown instruction in step with the new position.
		updateDirectionsHtml();
	}
	
	@Override
	public void centerLocation(Location location) {
		// After centring, it opens the info window of the first target marker with exactly this
		// location's latitude and longitude. No match leaves only the camera move.
		final LatLng locLatLng = new LatLng(location.getLatitude(), location.getLongitude());
		
		mMap.animateCamera(CameraUpdateFactory.newLatLng(locLatLng));
		
		for(Marker targetMarker : targetLocations) {
			if(
				targetMarker.getPosition().latitude == location.getLatitude() && 
				targetMarker.getPosition().longitude == location.getLongitude()
			) {
				try {
					targetMarker.delegate.showInfoWindow();
				} catch (RemoteException e) {
					throw new RuntimeRemoteException(e);
				}
				break;
			}
		}
		
	}
	
	/**
	 * Restores what onBasePause removed by redrawing the own marker. It then reopens the marker
	 * info window unless directions are shown, or reopens the directions if a route is still held.
	 */
	@Override
	protected void onBaseResume() {
		super.onBaseResume();
		
		if(mLastLocation == null) {
			Toast.makeText(this, "Waiting GPS...", Toast.LENGTH_LONG).show();
		}
		
		drawMyLocation();
		
		if(!state.equals(MapFeedState.SHOWING_DIRECTIONS) && mSelectedMarker != null)
			showMarkerInfowindow(mSelectedMarker);
		
		if(state.equals(MapFeedState.SHOWING_DIRECTIONS) && currentDirections != null)
			showDirectionsHtml();
	}

	@Override
	protected void onBasePause() {
		// Saves the zoom for the next single-point fit. It removes the own marker and circle,
		// which drawMyLocation creates again on resume.
		super.onBasePause();
		
		if(mMap != null)
			zoomLevel = mMap.getCameraPosition().zoom;
		
		removeMeMarkers();
	}
	
	/**
	 * Nulling the fields makes drawMyLocation add fresh ones. It also stops a running
	 * SmoothMarkerUpdate, which checks both before each step.
	 */
	private void removeMeMarkers() {
		if(meMarker != null) {
			meMarker.remove();
			meMarker = null;
		}
		
		if(accuracyCircle != null) {
			accuracyCircle.remove();
			accuracyCircle = null;
		}
	}
	
	/**
	 * Always centres on myLatLng at zoom 18 with the given tilt and bearing.
	 */
	private void rotateMap(float deg, int tilt) {
		
		CameraPosition.Builder builder = CameraPosition.builder();
		builder.target = myLatLng;
		builder.zoom = 18;
		builder.tilt = tilt;
		builder.bearing = deg;
		CameraPosition camPos = builder.build();
				
		CameraUpdate camUpd = 
				CameraUpdateFactory.newCameraPosition(camPos);
		mMap.moveCamera(camUpd);
	}
	
	/**
	 * Loads the own-location bitmap into bDot, picked by the compass setting as in drawMyLocation.
	 */
	private void setUpMeMarkerCanvas() {
		bDot = BitmapFactory.decodeResource(getResources(), 
				mCompassEnabled ? R.drawable.ic_ghost_directed : R.drawable.ic_ghost_directed_nc);
	}
	
	/**
	 * Pager order: map, adventure, feed. getDefaultPosition opens on adventure.
	 */
	private static final int positions[] = { POSITION_MAP, POSITION_ADVENTURE, POSITION_FEED };
	
	@Override
	protected int getDefaultPosition() {
		return POSITION_ADVENTURE;
	}
	
	/**
	 * Rebuilds all target markers on every redraw. When the DAO reports a changed state, it
	 * vibrates for 100 ms and moves to the adventure page unless already there. It then refits the
	 * camera once layout is done and closes an open marker info window.
	 */
	@Override
	protected void onRedrawUI() {
		super.onRedrawUI();
		
		/* reload target data */
		invalidateTargetData();
		setupTargetLocations();
		
		if(getDAO().hasChangedState()) {
			if(mCurrentPagerPosition != POSITION_ADVENTURE) {
				mVibrator.vibrate(100);
				if(mPager != null)
					mPager.setCurrentItem(POSITION_ADVENTURE, true);
			}
			if(globalLayout) {
				locateAllTargetsAndMe();
			}
			if(state.equals(MapFeedState.INFOWINDOW) && mInfoWindowWrapper.getChildCount() > 0) {
				mInfoWindowWrapper.removeAllViews();
				state = MapFeedState.NONE;
			}
			
		}
		
	}

	/**
	 * Container view id for a pager page. A position outside the three constants gives 0.
	 */
	@Override
	protected int getResidForPosition(int position) {
		int wrapper = 0;
		switch(position) {
		case POSITION_MAP:
			wrapper = R.id.mainMapWrap;
			break;
		case POSITION_FEED:
			wrapper = R.id.feed_list_container;
			break;
		case POSITION_ADVENTURE:
			wrapper = R.id.contentWrapper;
		}
		
		return wrapper;
	}
	
	/**
	 * Hides the map progress bar, finds the panel and the vibrator, and loads the own-location
	 * bitmap. On multitouch screens the locate-me button moves to the right edge and the zoom
	 * buttons are hidden.
	 */
	@Override
	protected void onMainExtensionCreate(Bundle savedInstanceState, View view) {
		super.onMainExtensionCreate(savedInstanceState, view);
		
		findViewById(R.id.mapProgressBar).setVisibility(View.GONE);
		
		mInfoWindowWrapper = (ViewGroup) findViewById(R.id.directions_wrapper);
		
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		setUpMeMarkerCanvas();
		
		if(getPackageManager().hasSystemFeature(
        		PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)) {
			View locateMe = findViewById(R.id.map_locate_me);
			
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) locateMe
					.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			locateMe.setLayoutParams(lp);
			
			findViewById(R.id.map_zoom_plus).setVisibility(View.GONE);
			findViewById(R.id.map_zoom_minus).setVisibility(View.GONE);
		}
	}
	

	/**
	 * Outside directions, a map tap fades the panel out over 300 ms, then empties it and clears
	 * the selected marker. state is left unchanged here.
	 */
	@Override
	public void onMapClick(LatLng point) {
		
		if(!state.equals(MapFeedState.SHOWING_DIRECTIONS) && mInfoWindowWrapper.getChildCount() > 0) {	
			
			AlphaAnimation animation = new AlphaAnimation(1,0);
			
			animation.setDuration(300);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override public void onAnimationStart(Animation animation) {}
				@Override public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					mInfoWindowWrapper.removeAllViews();
					mSelectedMarker = null;
				}
				
			});
			mInfoWindowWrapper.startAnimation(animation);
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		
		// While directions are shown, marker taps only recentre the map. The own marker never
		// opens the pane or the info window.
		if(!state.equals(MapFeedState.SHOWING_DIRECTIONS)) {
			if(meMarker == null || !marker.equals(meMarker)) {
				mSelectedMarker = marker;
				showMarkerInfowindow(marker);
				expandPaneAndSearchMarker(marker);
			}
		}
		
		// Every tap recentres on the marker. Returning false lets the map also run its default
		// marker-click handling.
		mMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
		
		return false;
	}

	/**
	 * Moves the pager to the map page.
	 */
	@Override
	protected void initMapActivity() {
		if(mPager != null)
			mPager.setCurrentItem(POSITION_MAP, true);
	}
	
	/**
	 * Works on mMap rather than the map argument. It flags targets for rebuilding, draws the own
	 * location and reapplies the saved map type. map_padding_bottom is read for the map. Finally
	 * it arms the one-time fit that onGlobalLayout performs.
	 */
	@Override
	protected void setUpMap(GoogleMap map) {
		targetsInvalidated = true;
		
		drawMyLocation();
		
		mMap.setMapType(mapTypeNormal ? GoogleMap.MAP_TYPE_NORMAL : GoogleMap.MAP_TYPE_HYBRID);
		
		mMap.getUiSettings().a();
		mMap.getUiSettings().d();
		mMap.getUiSettings().b();
		mMap.getUiSettings().c();
		
		Resources res = getResources();
		int bottom =  res.getDimensionPixelSize(R.dimen.map_padding_bottom);
		
		mMap.a(2, 2, bottom);
		
		firstAnimation = true;
	}
	
	/**
	 * Each compass reading updates deviation and the own marker's rotation through
	 * updateMapDeviation.
	 */
	@Override
	public void onCompassSuccess(float[] orientation) {
		super.onCompassSuccess(orientation);
		
		updateMapDeviation();
	}
}
