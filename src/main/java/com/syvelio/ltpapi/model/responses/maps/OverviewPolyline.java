/*
 * Holds the encoded "points" string that Jackson reads from a route's overview polyline, ignoring
 * any other keys.
 */
package com.syvelio.ltpapi.model.responses.maps;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An encoded polyline of a directions response.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class OverviewPolyline {

	private String points;

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

}
