/*
 * Holds one point's latitude and longitude, filled by Jackson from JSON through the setters.
 * Unknown keys are ignored and missing ones stay 0.
 */
package com.syvelio.ltpapi.model.responses.maps;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A point of a directions response.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class LatLng {

	private double lat;
	private double lng;

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

}
