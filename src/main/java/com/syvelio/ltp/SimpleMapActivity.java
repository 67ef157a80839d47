/*
 * Draws one adventure's points on a map, with a marker for each location and a polyline joining
 * them in list order, and fits the camera to those markers. setSimpleMapData must be called before
 * launch, because onCreate reads the adventure name from the stored descriptor. The static markers
 * list is filled by setUpMap and read by onLocateTarget. The firstSetup flag makes the camera fit
 * happen once the map exists, whether setUpMap or onBaseResume gets there first. gotoAdv joins the
 * stored adventure for the stored customer.
 */
package com.syvelio.ltp;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.syvelio.ltp.base.BaseMap;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.tasks.JoinInstanceHelper;
import com.syvelio.ltpapi.model.responses.AdvInstanceDescriptor;
import com.syvelio.ltpapi.model.responses.AdviCustomer;

import java.util.ArrayList;
import java.util.List;

public class SimpleMapActivity extends BaseMap {

	/**
	 * Blue at alpha 128 out of 255, so the route line is about half transparent.
	 */
	private static final int blue_fill = Color.argb(128, 53, 179, 229);

	private static AdvInstanceDescriptor currentData;
	private static AdviCustomer currentCustomer;
	private static List<Marker> sMarkers;
	private static List<Location> sLocations;
	private static boolean firstSetup = true;

	private BitmapDescriptor markerIcon;
	
	
	public static void setSimpleMapData(AdvInstanceDescriptor advDescriptor,AdviCustomer client,List<Location> locations) {
		sLocations = locations;
		// A new empty list keeps markers from an earlier map out of the camera bounds.
		sMarkers = new ArrayList<Marker>();
		currentData = advDescriptor;
		currentCustomer = client;
		firstSetup = true;
	}

	private void tryFirstAnimation() {
		// Skipped until the map exists; after one fit it clears the flag so later resumes do not
		// move the camera again.
		if (firstSetup && mMap != null) {
			onLocateTarget(null);
			firstSetup = false;
		}
	}

	public void gotoAdv(View vw) {
		new JoinInstanceHelper(SimpleMapActivity.this, currentData, currentCustomer).join();
	}
	
	@Override
	protected void onBaseResume() {
		super.onBaseResume();
		tryFirstAnimation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		findViewById(R.id.map_locate_me).setVisibility(View.GONE);
		findViewById(R.id.bttMapSwipe).setVisibility(View.GONE);
		
		findViewById(R.id.mapProgressBar).setVisibility(View.GONE);
		
		View titleContainer = findViewById(R.id.simpletitle_container);
		TextView title = (TextView)findViewById(R.id.map_txt_title);
		title.setText(currentData.getAdventureName());
		titleContainer.setVisibility(View.VISIBLE);
	}
		
	@Override
	public void onLocateTarget(View btt) {
		super.onLocateTarget(btt);
		boolean hasMarkers = false;
		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

		// With no markers the camera is left alone, which also avoids building empty LatLngBounds,
		// as LatLngBounds.Builder.build() throws when no points were included.
		if (sMarkers != null && !sMarkers.isEmpty()) {
			hasMarkers = true;

			for (Marker marker : sMarkers) {
				boundsBuilder.include(marker.getPosition());
			}

		}

		if (hasMarkers) {
			LatLngBounds bounds = boundsBuilder.build();
			CameraUpdate cameraUpdate = CameraUpdateFactory.b(bounds);
			mMap.moveCamera(cameraUpdate);
		}
	
	}

	@Override
	protected void setUpMap(GoogleMap map) {
		super.setUpMap(map);

		mMap.getUiSettings().a();
		mMap.getUiSettings().d();
		mMap.getUiSettings().b();
		mMap.getUiSettings().c();

		//  DRAW THE POINTS
		if (sLocations != null) {

			try {
				markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_point);
				PolylineOptions polylineOptions = new PolylineOptions();
				polylineOptions.color =  blue_fill;
				polylineOptions.width = 5f;

				for (Location point : sLocations) {

					// Each point's marker title comes from the "name" extra, or "PoI" when extras
					// or that key are absent.
					LatLng pointPosition  = new LatLng(point.getLatitude(), point.getLongitude());
					Bundle extras = point.getExtras();
					String name = null;
					if (extras != null) {
						name = extras.getString("name");
					}  
					if (name == null)
						name = "PoI";

					MarkerOptions markerOptions = new MarkerOptions();
					markerOptions.position = pointPosition;
					markerOptions.title = name;
					MarkerOptions option = markerOptions.a(0.95f);
					option.icon = markerIcon;
					Marker gpsMarker = mMap.addMarker(option);

					// Points are added in sLocations order, so the polyline follows the list and
					// not the nearest neighbour.
					polylineOptions.points.add(pointPosition);
					sMarkers.add(gpsMarker);
				}
				//Adding the polyline
				mMap.addPolyline(polylineOptions);
			} catch (NullPointerException e) {
				Log.e("GooglePlayServices","Non se verán puntos no mapa por non ter GooglePlayServices instalado e actualizado.");
			}
		}
		
		// Set back to true so the markers just added are fitted, even if an earlier resume had
		// cleared the flag.
		firstSetup = true;
		tryFirstAnimation();
	}

}
