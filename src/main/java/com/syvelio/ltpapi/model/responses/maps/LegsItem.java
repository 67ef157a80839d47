/*
 * Holds one leg of a directions response as Jackson fills it: distance and duration pairs, start
 * and end addresses and coordinates, the ordered steps, and the via_waypoint subtree left untyped.
 * Jackson matches the snake_case keys through the getter and setter names, so getEnd_address binds
 * the end_address key.
 */
package com.syvelio.ltpapi.model.responses.maps;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

/**
 * Keys that the class does not declare are skipped rather than failing the whole parse.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class LegsItem {

	private TextAndValue distance;
	private TextAndValue duration;
	private String end_address;
	private LatLng end_location;
	private String start_address;
	private LatLng start_location;
	/**
	 * MapsDirections reads this list only from the first leg of the first route.
	 */
	private List<Step> steps;
	/**
	 * Kept as a raw JsonNode tree, so its contents are not checked when the response is parsed.
	 */
	private JsonNode via_waypoint;

	public TextAndValue getDistance() {
		return distance;
	}

	public TextAndValue getDuration() {
		return duration;
	}

	public String getEnd_address() {
		return end_address;
	}

	public LatLng getEnd_location() {
		return end_location;
	}

	public String getStart_address() {
		return start_address;
	}

	public LatLng getStart_location() {
		return start_location;
	}

	public List<Step> getSteps() {
		return steps;
	}

	public JsonNode getVia_waypoint() {
		return via_waypoint;
	}

	public void setDistance(TextAndValue distance) {
		this.distance = distance;
	}

	public void setDuration(TextAndValue duration) {
		this.duration = duration;
	}

	public void setEnd_address(String end_address) {
		this.end_address = end_address;
	}

	public void setEnd_location(LatLng end_location) {
		this.end_location = end_location;
	}

	public void setStart_address(String start_address) {
		this.start_address = start_address;
	}

	public void setStart_location(LatLng start_location) {
		this.start_location = start_location;
	}

	public void setSteps(List<Step> steps) {
		this.steps = steps;
	}

	public void setVia_waypoint(JsonNode via_waypoint) {
		this.via_waypoint = via_waypoint;
	}

}
