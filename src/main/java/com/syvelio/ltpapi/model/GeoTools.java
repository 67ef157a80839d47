/*
 * Computes great-circle distances between two coordinate pairs with the haversine formula, and
 * decides from a locale's country whether miles or kilometres apply.
 */
package com.syvelio.ltpapi.model;

import java.util.Locale;

public class GeoTools {
	private static final String	SEP	= "#";
	
	public static double distFrom(final Double lat1, final Double lng1, final Double lat2, final Double lng2, final boolean inKilometers) {
		double dist = Double.NaN;
		// Any null coordinate skips the calculation and leaves the result as NaN.
		if (lat1 != null && lat2 != null && lng1 != null && lng2 != null) {
			// Mean earth radius in kilometres or miles, so the returned distance comes out in the
			// same unit.
			double earthRadius = inKilometers ? 6371 : 3958.75;
			double dLat = Math.toRadians(lat2 - lat1);
			double dLng = Math.toRadians(lng2 - lng1);
			double a = Math.pow(Math.sin(dLat / 2), 2)
					+ Math.pow(Math.sin(dLng / 2), 2) * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
			double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
			dist = earthRadius * c;
		}
		return dist;
	}
	
	public static boolean isKilometers(final Locale locale) {
		return !isMiles(locale);
	}
	
	public static boolean isMiles(final Locale locale) {
		final StringBuilder lc = new StringBuilder();
		lc.append(SEP).append(locale.getCountry()).append(SEP);
		final StringBuilder mileLocales = new StringBuilder();
		mileLocales.append(SEP).append(Locale.UK.getCountry()).append(SEP).append(Locale.US.getCountry()).append(SEP);
		// Wrapping both sides in separators makes this a whole-country match: "#US#" is found in
		// "#GB#US#", while an empty country gives "##", which is not found.
		return mileLocales.toString().contains(lc);
	}
}
