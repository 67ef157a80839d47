/*
 * Jackson-bound record for one navigation step. Its getter and setter names match the snake_case
 * JSON keys, and keys it does not declare are skipped. MapsDirections reads its start point,
 * distance text and instruction markup to choose and show the current instruction.
 */
package com.syvelio.ltpapi.model.responses.maps;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true) 
public class Step {

	/**
	 * The text part of this pair is what MapsDirections stores and shows after the approaching
	 * prefix.
	 */
	private TextAndValue distance;
	private TextAndValue duration;
	private LatLng end_location;
	/**
	 * Holds markup that MapsDirections renders with Html.fromHtml instead of showing it as plain
	 * text.
	 */
	private String html_instructions;
	private String maneuver;
	private Polyline polyline;
	/**
	 * MapsDirections reads the lat and lng of this point for every step it scans, so the point
	 * must be present on each step.
	 */
	private LatLng start_location;
	private String travel_mode;

	public TextAndValue getDistance() {
		return distance;
	}

	public TextAndValue getDuration() {
		return duration;
	}

	public LatLng getEnd_location() {
		return end_location;
	}

	public String getHtml_instructions() {
		return html_instructions;
	}

	public String getManeuver() {
		return maneuver;
	}

	public Polyline getPolyline() {
		return polyline;
	}

	public LatLng getStart_location() {
		return start_location;
	}

	public String getTravel_mode() {
		return travel_mode;
	}

	public void setDistance(TextAndValue distance) {
		this.distance = distance;
	}

	public void setDuration(TextAndValue duration) {
		this.duration = duration;
	}

	public void setEnd_location(LatLng end_location) {
		this.end_location = end_location;
	}

	public void setHtml_instructions(String html_instructions) {
		this.html_instructions = html_instructions;
	}

	public void setManeuver(String maneuver) {
		this.maneuver = maneuver;
	}

	public void setPolyline(Polyline polyline) {
		this.polyline = polyline;
	}

	public void setStart_location(LatLng start_location) {
		this.start_location = start_location;
	}

	public void setTravel_mode(String travel_mode) {
		this.travel_mode = travel_mode;
	}

}
