package com.syvelio.ltpapi;

import com.syvelio.ltpapi.model.responses.maps.MapsDirections;
import com.syvelio.web.client.LinkedMultiValueMap;
import com.syvelio.web.client.MultiValueMap;
import com.syvelio.web.client.RestTemplate;

import java.io.IOException;

/**
 * A codename for an object which kinda returns you posible routes towards
 * places in the most simple and polite way possible
 * 
 */

public class DirectionsAPI extends RestTemplate {
	private static final String COMMA = ",";
	private static final String BASE_URL = System.getProperty("ltp.directions.url", "http://maps.googleapis.com/maps/api/directions/json");
	public static final String MODE_WALKING = "walking";
	public static final String MODE_DRIVING = "driving";
	public static final String MODE_TRANSIT = "transit";
	public static final String MODE_BICYCLING = "bicycling";


	public DirectionsAPI() {
		super(null);
	}

	@Override
	protected String getBaseURL() {
		return BASE_URL;

	}

	/**
	 * @param slat
	 *            Starting latitude
	 * @param slng
	 *            Starting longitude
	 * @param elat
	 *            Ending latitude
	 * @param elng
	 *            Ending longitude
	 * @param travelMode
	 *            The travel mode, such as
	 *            <li>{@link DirectionsAPI#MODE_BICYCLING}</li>
	 *            <li>{@link DirectionsAPI#MODE_DRIVING}</li>
	 *            <li>{@link DirectionsAPI#MODE_TRANSIT}</li>
	 *            <li>{@link DirectionsAPI#MODE_WALKING}</li>
	 */
	public MapsDirections getDirections(double slat, double slng, double elat,
			double elng, String travelMode) throws IOException {
		MultiValueMap<String, String> out = new LinkedMultiValueMap<String, String>();
		out.add("origin", new StringBuilder().append(slat).append(COMMA)
				.append(slng).toString());
		out.add("destination", new StringBuilder().append(elat).append(COMMA)
				.append(elng).toString());
		out.add("mode", travelMode);
		out.add("units", "metric");
		out.add("sensor", "true");
		MapsDirections directions = fetchObject(out, MapsDirections.class);
		if (directions != null) {
			directions.setStart(slat, slng);
			directions.setEnd(elat, elng);
		}
		return directions;

	}

	@Override
	protected MultiValueMap<String, String> getStickyHeaders() {
		return null;
	}
}
