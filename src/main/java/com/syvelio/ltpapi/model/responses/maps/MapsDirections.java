/*
 * Holds a deserialized directions response and tracks a device's progress along it. Only the first
 * route is used: its overview polyline for drawing, and the steps of its first leg for turn
 * instructions. getNearestInstructions compares a location with step start points and stores the
 * chosen step index, the last step distance text and the instruction text in fields, so each call
 * depends on the calls before it. Start and end points are set by hand and kept out of JSON.
 */
package com.syvelio.ltpapi.model.responses.maps;

import android.location.Location;
import android.text.Html;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MapsDirections {

	private String currentDistance = "";
	private String status;
	private List<RoutesItem> routes;

	@JsonIgnore
	private double mReachPointClearance = 50;
	/**
	 * lastStepIndex, lastInstructions and currentDistance carry state from one
	 * getNearestInstructions call to the next.
	 */
	private int lastStepIndex = 0;
	private CharSequence lastInstructions;

	@JsonIgnore
	private Location start, end;

	/**
	 * Returns null when there are no routes or when the first route has no overview polyline.
	 */
	@JsonIgnore
	public String getEncodedOverviewPolyline() {
		if (routes != null && !routes.isEmpty()) {
			OverviewPolyline op = routes.get(0).getOverview_polyline();
			return op != null ? op.getPoints() : null;
		}
		return null;
	}

	public Location getEnd() {
		return end;
	}

	/**
	 * current must not be null. With no steps, the stored text is returned unchanged, and that
	 * text is null before any instruction has been chosen.
	 */
	@JsonIgnore
	public CharSequence getNearestInstructions(Location current, String approaching) {
		List<Step> steps = getSteps();
		if (steps != null) {
			float speed = current.getSpeed();
			if (speed != 0) {
				double speedRatio = 0;
				// For example, speed 10.8 gives ratio 0.5 and a radius of 175 m. At 4.05 or below
				// the radius stays 50 m; from 21.6 up it is 300 m.
				if (speed > 4.05 && speed < 21.6)
					speedRatio = speed / 21.6;
				else if (speed >= 21.6)
					speedRatio = 1;

				// search radius grows with speed
				float dist = (float) (speedRatio * 250) + 50;
				// Steps are scanned in list order, and the first start point inside the radius
				// wins even if a later one is nearer.
				int max = steps.size();
				boolean found = false;
				for (int i = 0; i < max; i++) {
					Step nxt = steps.get(i);
					Location l = new Location("NO_PROVIDER");
					l.setLatitude(nxt.getStart_location().getLat());
					l.setLongitude(nxt.getStart_location().getLng());
					if (current.distanceTo(l) <= dist) {
						found = true;
						lastStepIndex = i;
						currentDistance = nxt.getDistance().getText();
						break;
					}
				}

				// If no step is close enough, the approaching text is shown with the last known
				// step distance, which may come from an earlier call (none before the first).
				if (found)
					lastInstructions = Html.fromHtml(steps.get(lastStepIndex).getHtml_instructions());
				else
					lastInstructions = TextUtils.concat(approaching, Html.fromHtml(currentDistance));
			} else {
				// no speed reading yet, so let's look for the closest point
				double closest = Double.MAX_VALUE;
				int index = 0;
				int max = steps.size();
				for (int i = 0; i < max; i++) {
					Step nxt = steps.get(i);
					Location l = new Location("NO_PROVIDER");
					l.setLatitude(nxt.getStart_location().getLat());
					l.setLongitude(nxt.getStart_location().getLng());
					float dist = current.distanceTo(l);
					if (dist < closest) {
						closest = dist;
						index = i;
					}
				}
				// This branch updates the index and the text but not currentDistance, so a later
				// moving call that finds no step still shows the distance from its own last match.
				lastStepIndex = index;
				lastInstructions = Html.fromHtml(steps.get(index).getHtml_instructions());
			}
		}
		return lastInstructions;
	}

	public List<RoutesItem> getRoutes() {
		return routes;
	}

	public Location getStart() {
		return start;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Returns null when there is no route or the first route has no legs. Steps of any further
	 * route or leg are never returned.
	 */
	@JsonIgnore
	public List<Step> getSteps() {
		if (routes != null && !routes.isEmpty()) {
			List<LegsItem> legs = routes.get(0).getLegs();
			if (legs != null && !legs.isEmpty()) {
				return legs.get(0).getSteps();
			}
		}
		return null;
	}

	/**
	 * Builds a new Location on each call and sets only its latitude and longitude.
	 */
	@JsonIgnore
	public void setEnd(double lat, double lng) {
		end = new Location("NO_PROVIDER");
		end.setLatitude(lat);
		end.setLongitude(lng);
	}

	public void setRoutes(List<RoutesItem> routes) {
		this.routes = routes;
	}

	@JsonIgnore
	public void setStart(double lat, double lng) {
		start = new Location("NO_PROVIDER");
		start.setLatitude(lat);
		start.setLongitude(lng);
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
