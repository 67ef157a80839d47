package com.syvelio.ltpapi.model.responses.maps;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One route of a directions response, named in snake_case like its JSON keys.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class RoutesItem {

	private List<LegsItem> legs;
	private OverviewPolyline overview_polyline;

	public List<LegsItem> getLegs() {
		return legs;
	}

	public OverviewPolyline getOverview_polyline() {
		return overview_polyline;
	}

	public void setLegs(List<LegsItem> legs) {
		this.legs = legs;
	}

	public void setOverview_polyline(OverviewPolyline overview_polyline) {
		this.overview_polyline = overview_polyline;
	}

}
