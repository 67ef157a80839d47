package com.syvelio.ltp.ui.parcels;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.google.android.gms.maps.model.Marker;
import com.syvelio.ltp.Utils;
import com.syvelio.ltp.adhoc.PopulateUtils;
import com.syvelio.ltp.customviews.ActionsPane;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.ObjectMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the candidate locations; each row offers walking, driving and centre-on-map
 * actions reported through IInitMapListener.
 */
public class CRLocationDrawer extends BaseDialogActionUI {
	final Activity mContext;
	final LayoutInflater mInflater;
	final IInitMapListener mListener;

	/**
	 * Shared with the adapter built in createParcelLayout, so it is refilled in place and never
	 * replaced.
	 */
	private final List<Location> mLocations = new ArrayList<Location>();
	private LocsAdapter mAdapter;
	ListView mList;
	private final Handler mHandler;
	public static interface IInitMapListener {
		void headWalking(Location loc);
		void headDriving(Location loc);
		void centerLocation(Location loc);
		void trapLocation(Location loc);
	}
	public CRLocationDrawer(Activity context, ActionsPane actionsPane, LayoutInflater inflater, IInitMapListener listener) {
		super(context, actionsPane);
		mContext = context;
		mInflater = inflater;
		mListener = listener;
		mHandler = new Handler();
	}
	
	
	@Override
	protected boolean needsScroll() {
		return false;
	}
	@Override
	protected ViewGroup createParcelLayout(Context context, ViewGroup layout) {
		mList = (ListView) mInflater.inflate(R.layout.userinput_location, layout, false);
		mList.setDivider(null);
		mAdapter = new LocsAdapter(this, mLocations);
		mList.setAdapter(mAdapter);
		return mList;
	}
	@Override
	protected void drawParcel(final AdvInstanceInfo instance, final ClientInfo options, ObjectMap map, ViewGroup layout) {
		// Both stay null unless the map carries both "lat" and "lng"; a null myLoc means no row is
		// shown as nearest.
		Location myLoc = null;
		Location crLoc = null;
		
		if (map.containsKey("lat") && map.containsKey("lng")) {
			crLoc = new Location("NO_PROVIDER");
			crLoc.setLatitude(map.getDouble("lat"));
			crLoc.setLongitude(map.getDouble("lng"));
			myLoc = new Location("NO_PROVIDER");
		}
		
		// Cleared first so repeated draws do not add to the previous list.
		mLocations.clear();
		Utils.populateLocations(options, mLocations, myLoc, crLoc);
				
		// Passes myLoc so each row can compare itself with it when choosing its fallback title.
		mAdapter.notifyDataSetChanged(myLoc);
	}
	@Override
	protected CharSequence getDialogTitle() {
		return mContext.getText(R.string.cr_goto_title);
	}
	@Override
	protected View getScrollableView() {
		return mList;
	}
	
	/**
	 * Returns the first location whose coordinates exactly equal the marker's (plain double ==),
	 * or null. On a match it expands the drawer and scrolls to that row.
	 */
	public Location searchLocationByMarker(final Marker marker){
		int i=0;
		for (Location gps :mLocations) {
			if (gps.getLatitude()==marker.getPosition().latitude && gps.getLongitude()==marker.getPosition().longitude){
				expand();
				// Final copy of the index, because the anonymous Runnable can only capture final
				// locals.
				final int aux = i;
				// The scroll is posted 325 ms later rather than run straight after expand().
				mHandler.postDelayed(new Runnable(){public void run(){mList.smoothScrollToPosition(aux);}}, 325);
				return gps;
			}
			i++;
		}
		return null;
	}
	
	
	static class LocsAdapter extends ArrayAdapter<Location> {
		private Location nearest;
		final CRLocationDrawer drawer;
		public LocsAdapter(CRLocationDrawer drawer, List<Location> locations) {
			// getView below inflates its own row layout, so simple_list_item_1 is not used for
			// rows.
			super(drawer.mContext, android.R.layout.simple_list_item_1, locations);
			this.drawer = drawer;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field, colour, image and listener is set again on each
			// call.
			if (convertView == null) {convertView = drawer.mInflater.inflate(R.layout.userinput_location_item, parent, false);}
					
			int resLocationBackground;
			int resNfthColor;
			
			Location gps = getItem(position);
			convertView.setTag(gps);
			
			TextView txtName = (TextView) convertView.findViewById(R.id.txtLocationName);
			TextView txtNFTH = (TextView) convertView.findViewById(R.id.txtNFTH);
			TextView txtClearance = (TextView) convertView.findViewById(R.id.txtClearance);
			ImageButton bttWalking = (ImageButton) convertView.findViewById(R.id.bttWalking);
			ImageButton bttCar = (ImageButton) convertView.findViewById(R.id.bttCar);
			ImageButton bttMap = (ImageButton) convertView.findViewById(R.id.bttMap);
			ImageButton bttTraps = (ImageButton)convertView.findViewById(R.id.bttTraps);
			ImageView img = (ImageView) convertView.findViewById(R.id.imgLarge);
			
			// Each location must carry extras, since getExtras() is used unchecked. An empty value
			// or the literal "null" falls back to "locationName".
			String name = gps.getExtras().getString("locationViewName");
			if (name == null||name.isEmpty()||name.equals("null")) {
				name = gps.getExtras().getString("locationName");
			}			
			
			
			final String sNearestTarget = drawer.mContext.getString(R.string.nearest_target);
			final String sSecondaryTarget = drawer.mContext.getString(R.string.secondary_target);
			
			final boolean isNearest =  gps.equals(nearest);
			final String txtTitle = isNearest ? sNearestTarget : sSecondaryTarget;
			// Only when both names are missing does the row show a generic title, chosen by
			// whether it equals nearest.
			txtName.setText((name == null || name.isEmpty()) ? txtTitle : name);			

			final boolean notFirstTime = gps.getExtras().getBoolean("notFirstTimeHere", false);
			txtNFTH.setText(notFirstTime ? R.string.nfth : R.string.fth);
			// Accuracy is truncated, e.g. 12.9 gives 12. The label is filled but then hidden.
			final int clearance = (int) gps.getAccuracy();
			txtClearance.setText(drawer.mContext.getString(R.string.pm_clearance, clearance));
			txtClearance.setVisibility(View.GONE);
			
			if (notFirstTime) {
				resLocationBackground = R.drawable.userinput_loc_visited;
				resNfthColor = R.color.fer_theme_gray;
			} else {
				resLocationBackground = R.drawable.userinput_loc;
				resNfthColor = R.color.fer_theme_orange;
			}
			txtNFTH.setTextColor(drawer.mContext.getResources().getColor(resNfthColor));			
			convertView.setBackgroundResource(resLocationBackground);
			
			final String pictureURL = gps.getExtras().getString("locationImage");
			if (pictureURL != null && !pictureURL.isEmpty()) {
				// The last argument is 12 hours in milliseconds: 1000*60*60*12 = 43,200,000.
				UrlImageViewHelper.setUrlDrawable(img, PopulateUtils.getPicfarmUrlIfPossibleWithParams(pictureURL, "m", true), null, 1000*60*60*12);
			} else {
				// Cleared so a recycled row does not keep the previous picture.
				img.setImageDrawable(null);
			}
			
			// The listeners read the location from the button's tag, which is refreshed on every
			// bind, so a recycled row acts on its current item.
			bttWalking.setTag(gps);
			bttWalking.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Walking and driving close the drawer first; the map button leaves it open.
					drawer.hide();
					Location gps = (Location) v.getTag();
					drawer.mListener.headWalking(gps);
				}
			});
			
			bttCar.setTag(gps);
			bttCar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					drawer.hide();
					Location gps = (Location) v.getTag();
					drawer.mListener.headDriving(gps);
				}
			});
			
			bttMap.setTag(gps);
			bttMap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Location gps = (Location) v.getTag();
					drawer.mListener.centerLocation(gps);
				}
			});
			
			// Always hidden, so trapLocation is never triggered from this list.
			bttTraps.setVisibility(View.GONE);
			
			return convertView;
		}
		
		/**
		 * Stores nearest before notifying, so the redrawn rows compare against the new value.
		 */
		public void notifyDataSetChanged(Location nearest) {
			this.nearest = nearest;
			super.notifyDataSetChanged();
		}
	}
	
	
}
