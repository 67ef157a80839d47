package com.syvelio.ltpapi;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import standin.backend.Backend;

/**
 * Starts the stand-in backend when the test run starts, so that ltp.backend.url and
 * ltp.directions.url are set before any sandbox loads IConstants or DirectionsAPI.
 */
public class StartBackend extends RunListener {
	@Override
	public void testRunStarted(Description description) throws Exception {
		Backend.start();
	}
}
