/*
 * Static helpers that fill views from API model objects. populateCustomerAdvItem inflates and
 * fills an adventure header. populateCustomerItem fills a customer card and loads its logo and
 * hero images asynchronously. It first paints the given tint views gray, then repaints them with
 * the logo's average colour once the logo loads, and optionally reports that colour through
 * IAverageColorCalculated. getPicfarmUrlIfPossibleWithParams adds width query parameters only to
 * URLs that start with a fixed host prefix.
 */
package com.syvelio.ltp.adhoc;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.evlevio.widget.best_practices.location.PlatformSupport;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.ui.parcels.ParcelUtils;
import com.syvelio.ltpapi.model.responses.AdvInstanceDescriptor;
import com.syvelio.ltpapi.model.responses.AdviCustomer;
import com.syvelio.ltpapi.model.responses.Tag;

public class PopulateUtils {
	

	public final static String TRANSITION_CUSTOMERS_HERO = "tCustomersHero"; 
	public final static String TRANSITION_ADVS_HERO = "tAdvsHeader"; 
	

	/**
	 * Null, URLs with any other prefix, and URLs that already contain "?" come back unchanged; for
	 * a matching URL and width "200" it appends "?w=200", plus "&q=1" when grayscale is true.
	 */
	public static String getPicfarmUrlIfPossibleWithParams(String url,
			String width, boolean grayscale) {

		if (url == null) {

		} else if (url.startsWith("http://picfarm.example") && !url.contains("?")) {
			if (grayscale)
				url = String.format( "%s?w=%s&q=1", url, width );
			else 
				url = String.format( "%s?w=%s", url, width );
		}

		return url;
	}
	
	@SuppressLint("NewApi")
	public static View populateCustomerAdvItem( AdvInstanceDescriptor instance, LayoutInflater inflater, int title ) {
		
		// Inflated with no parent and not attached, so the caller must add the view itself.
		View v = inflater.inflate(R.layout.customer_adv_item, null, false);	
		
		// Transition names need API 21
		if (PlatformSupport.SUPPORTS_TRANSITIONS) {
			// Shared-element transitions match on this name, so only one such view should carry it
			// on a screen.
			v.setTransitionName(TRANSITION_ADVS_HERO);
		}

		TextView txt = (TextView)v.findViewById(R.id.txt_customer_adv_title);
		txt.setText(instance.getFields().getString("metadata.title"));

		txt = (TextView)v.findViewById(R.id.menu_adventure_title);
		// title is a string resource id; setText(int) looks it up.
		txt.setText(title);

		// The instance is stored on the clickable child so a click handler can get it back from
		// the view.
		v.findViewById(R.id.customerClickableAdvItem).setTag(instance);

		return v;

	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static void populateCustomerItem(AdviCustomer customer, LayoutInflater inflater, View customerItem, View... tintViews) {
		// Same as the overload below, with no colour callback.
		populateCustomerItem( customer, inflater, null, customerItem, tintViews );
	}	
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static void populateCustomerItem(AdviCustomer customer, LayoutInflater inflater, final IAverageColorCalculated callback, View customerItem, final View... tintViews) {
		TextView name = (TextView) customerItem.findViewById(R.id.txtCustomerName);
		TextView brief_description = (TextView) customerItem.findViewById(R.id.txtCustomerBriefDescription);
		LinearLayout linearLifeStyles = (LinearLayout) customerItem.findViewById(R.id.lytLinearCustomerLifeStyles);
		ImageView logo = (ImageView) customerItem.findViewById(R.id.imgCustomerLogo);
		ImageView hero = (ImageView) customerItem.findViewById(R.id.customerHero);
		
		// Transition names need API 21
		if (PlatformSupport.SUPPORTS_TRANSITIONS) {
			customerItem.setTransitionName(TRANSITION_CUSTOMERS_HERO);
		}

		{
			for( View v : tintViews ) {
				Resources r = customerItem.getResources();
				// Gray placeholder tint that stays until the logo loads.
				v.setBackgroundColor(r.getColor(R.color.soft_gray));
			}

			/* Obtain average color */
			UrlImageViewHelper.setUrlDrawable(logo, 
				customer.getString("metadata.advi_customer_logo"), 
				new UrlImageViewCallback() {
					@Override
					public void onLoaded(ImageView v, Bitmap b, final String url, boolean wasLoaded){
						// A null bitmap leaves the gray tint in place and skips the callback.
						if (b != null) {
							
							int i = ParcelUtils.getBitmapAverageColor(url, b);
							
							for( View v2 : tintViews ) {
								v2.setBackgroundColor(i);
							}

							if (callback != null)
								callback.onColorCalculated(url, i);
						}
					}
		        });
		}

		UrlImageViewHelper.setUrlDrawable(hero, 
				customer.getString("metadata.advi_customer_hero"));

		name.setText(customer
				.getString("metadata.advi_customer_name"));

		String brief = customer.getString("metadata.advi_customer_description.short");
		if (brief == null || brief.isEmpty()) {
			brief_description.setVisibility(View.GONE);
		} else {
			brief_description.setVisibility(View.VISIBLE);
			brief_description.setText(brief);
		}

		// Cleared first so a reused item view does not keep tags from an earlier customer.
		linearLifeStyles.removeAllViews();
		for( Tag lifeStyle : customer.getLifeStyles() ) {
			TextView txt = (TextView) inflater.inflate(R.layout.tag, null, false);
			txt.setText(lifeStyle.getName());

			linearLifeStyles.addView(txt);
		}

		// The customer is stored on the item so click handlers can retrieve it.
		customerItem.setTag(customer);
	}
	
	/**
	 * Receives the logo URL and the average colour computed from it, called only after a bitmap
	 * loads.
	 */
	public static interface IAverageColorCalculated {
		public void onColorCalculated(String url, int averageColor);
	}
}
