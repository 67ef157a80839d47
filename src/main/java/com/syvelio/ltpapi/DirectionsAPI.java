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
	private static final String COMA = ",";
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
	 * @param whereTo
	 *            The travel mode, such as
	 *            <li>{@link DirectionsAPI#MODE_BICYCLING}</li>
	 *            <li>{@link DirectionsAPI#MODE_DRIVING}</li>
	 *            <li>{@link DirectionsAPI#MODE_TRANSIT}</li>
	 *            <li>{@link DirectionsAPI#MODE_WALKING}</li>
	 */
	public MapsDirections getDirections(double slat, double slng, double elat,
			double elng, String whereTo) throws IOException {
		MultiValueMap<String, String> out = new LinkedMultiValueMap<String, String>();
		out.add("origin", new StringBuilder().append(slat).append(COMA)
				.append(slng).toString());
		out.add("destination", new StringBuilder().append(elat).append(COMA)
				.append(elng).toString());
		out.add("mode", whereTo);
		out.add("units", "metric");
		out.add("sensor", "true");
		MapsDirections obtain = fetchObject(out, MapsDirections.class);
		if (obtain != null) {
			obtain.setStart(slat, slng);
			obtain.setEnd(elat, elng);
		}
		return obtain;

	}

	@Override
	protected MultiValueMap<String, String> getStickyHeaders() {
		return null;
	}
}
