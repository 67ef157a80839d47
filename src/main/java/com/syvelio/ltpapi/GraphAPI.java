/*
 * Configures an OAuth2 REST client whose endpoints, client id, secret and signup URL all come from
 * IConstants. The constructor trusts system certificates and then creates a TestOperations bound
 * to this client.
 */
package com.syvelio.ltpapi;

import com.syvelio.ltpapi.operations.TestOperations;
import com.syvelio.web.client.MultiValueMap;
import com.syvelio.web.client.oauth2.OAuth2RestTemplate;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

/**
 * The WebAPI is the class which let's you perform operations on certain ids,
 * objects, etc.
 * 
 */
public class GraphAPI extends OAuth2RestTemplate implements IConstants {

	private TestOperations testOps;

	public GraphAPI(String token) throws KeyManagementException,
			NoSuchAlgorithmException, KeyStoreException {
		// Errors from building the client propagate as checked security exceptions;
		// ConnectionRepository wraps them in IllegalStateException.
		super(token);
		doTrustSystemCertificates();
		// TestOperations gets this instance, so its requests use the same token and URLs.
		testOps = new TestOperations(this);
	}

	@Override
	protected String getAccessTokenURL() {

		return ACCESS_TOKEN_URL;

	}

	@Override
	protected String getBaseURL() {

		return GRAPH_API_URL;
	}

	@Override
	protected String getClientId() {

		return APP_ID;

	}

	@Override
	protected String getClientSecret() {

		return APP_S;

	}

	@Override
	protected String getSignUpURL() {

		return SIGNUP_URL;

	}

	@Override
	protected MultiValueMap<String, String> getStickyHeaders() {
		// Returns null, so this client supplies no sticky headers.
		return null;
	}

	public TestOperations getTestOps() {
		return testOps;
	}

}
