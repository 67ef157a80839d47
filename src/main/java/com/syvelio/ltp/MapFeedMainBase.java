/*
 * Feed activity base that adds a Google Map from the R.id.map fragment and leaves hooks for
 * subclasses. On first creation the fragment is retained; on recreation its map is taken over
 * directly, so mapThingFound and setUpMap run only when setUpMapIfNeeded has to fetch the map
 * itself. Each resume checks Play services and shows the error dialog when they are unavailable,
 * then calls setupFastLocation and tries the map setup again; the click listeners are set on every
 * setup pass.
 */
package com.syvelio.ltp;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.syvelio.ltp.hotels.R;

public class MapFeedMainBase extends FeedMain
    implements GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener {

   /**
    * Request code for the Play services error dialog.
    */
   private static final int REQUEST_CODE = 9000;
   protected GoogleMap mMap;

   @Override
   protected void onMainExtensionCreate (Bundle savedInstanceState, View rootView) {
      super.onMainExtensionCreate(savedInstanceState, rootView);
      final SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
      if ( savedInstanceState == null ) {
         // First incarnation of this activity.
         fragment.setRetainInstance(true);
      }
      else {
         // Reincarnated activity: take the map of the retained fragment.
         mMap = fragment.getMap();
      }

      setUpMapIfNeeded();
   }

   protected void mapThingFound (GoogleMap map) {}

   protected void mapThingNotFound () {}

   @Override
   public boolean onMarkerClick(Marker marker) {
      // Returning false keeps the map's default marker behaviour.
      return false;
   }

   @Override
   public void onMapClick(LatLng point) {
   }

   private void setUpMapIfNeeded () {
      // Hooks run once per map fetch; a null map calls mapThingNotFound and is tried again on the
      // next resume.
      if ( mMap == null ) {
         mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
         if ( mMap != null ) {
            // The Map is verified. It is now safe to manipulate the map.
            mapThingFound(mMap);
            setUpMap(mMap);
         }
         else {
            mapThingNotFound();
         }
      }
      if ( mMap != null ) {
         mMap.setOnMapClickListener(this);
         mMap.setOnMarkerClickListener(this);
      }
   }

   protected void setUpMap (GoogleMap map) {}

   @Override
   protected void onBaseResume () {
      super.onBaseResume();
      // Check that Google Play services is available
      final int playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
      // If Google Play services is not available
      if ( playServicesStatus != ConnectionResult.SUCCESS ) {
         // Setup below still runs after the dialog is shown; cancelling it goes to
         // onErrorDialogCancel.
         GooglePlayServicesUtil.getErrorDialog(playServicesStatus, this, REQUEST_CODE, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel (DialogInterface dialog) {
               MapFeedMainBase.this.onErrorDialogCancel(dialog);
            }
         }).show();

      }

      setupFastLocation();
      setUpMapIfNeeded();
   }

   protected void onErrorDialogCancel (DialogInterface dialog) {}

   @Override
   protected void onBasePause () {
      super.onBasePause();
   }

}
