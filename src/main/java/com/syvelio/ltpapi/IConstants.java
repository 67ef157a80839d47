/*
 * Shared settings for the API clients; every URL here is derived from CSS_BASE_URL, read once from
 * the "ltp.backend.url" system property.
 */
package com.syvelio.ltpapi;

import com.syvelio.ltpapi.model.ClientRestrictions;

public interface IConstants {
	int PAGING_DEFAULT_LIMIT = 10;
	
	
	int API_VERSION = 1;
	// ### Connection settings ###
	String CSS_BASE_URL = System.getProperty("ltp.backend.url", "http://backend.example");

	// ### Application settings ###
	String APP_ID = "YOUR_CLIENT_ID";
	String APP_S = "YOUR_CLIENT_SECRET";
	String TEST_TOKEN = "YOUR_TEST_TOKEN";
	String SIGNUP_URL = CSS_BASE_URL + "/herecomesanewchallenger";
	String ACCESS_TOKEN_URL = CSS_BASE_URL + "/oauth/token";
	String GRAPH_API_URL = CSS_BASE_URL + "/api";
	String HEADER_UCID_KEY = "ucid";
	String HEADER_UCID_VALUE = "111";
	
	// Default settings
	String KEY_PAGING = "api.getlists.ispaging";
	String KEY_PAGING_ENABLED = "api.getlists.ispagingenabled";
	
	boolean ADVIS_LIST_DEBUG = false;
	
	String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	String SERVICE_NAME = "203.0.113.10";
	
	
	String ZOMBIES_ID = "53062132975a0434bfe16b9a";
	
	
	/**
	 * Lists one restriction type, DISTANCE.
	 */
	ClientRestrictions.TYPE[] HIDDEN_TYPES = {
		ClientRestrictions.TYPE.DISTANCE};

}
