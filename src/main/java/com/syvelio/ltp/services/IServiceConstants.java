/*
 * Defines the shared string keys that link the services to their receivers. Action constants name
 * the broadcasts and callback filters, and extras constants name the bundle entries. Each value is
 * prefixed with BASE, so it cannot clash with other apps' keys. Sender and receiver must use the
 * same constant, because matching is by exact string value.
 */
package com.syvelio.ltp.services;

public interface IServiceConstants {
	static final String BASE = "com.syvelio.ltp.services.IServiceConstants.";
	/**
	 * In the started and finished broadcasts, this key holds the callback filter ID of the service
	 * that sent them, so one receiver can tell the services apart.
	 */
	static final String KEY_ACTION = BASE+"KEY_ACTION";
	/**
	 * This holds one of the three EXTRA_RESULT_* values below.
	 */
	static final String KEY_RESULT = BASE+"KEY_RESULT";
		
	// ACTIONS
	static final String ACTION_STRING_FILTER_GETMYINSTANCES = BASE+"ACTION_STRING_FILTER_GETMYINSTANCES";
	/**
	 * Receivers must match this value string, which reads SHARE_POST, not the constant's name.
	 */
	static final String ACTION_STRING_FILTER_POST_SHARE = BASE+"ACTION_STRING_FILTER_SHARE_POST";
	static final String ACTION_STRING_FILTER_GETFEED = BASE+"ACTION_STRING_FILTER_GETFEED";
	static final String ACTION_STRING_FILTER_GETCLIENTINFO = BASE+"ACTION_STRING_FILTER_GETCLIENTINFO";
	static final String ACTION_STRING_FILTER_UPLOAD_SERVICE = BASE+"ACTION_STRING_FILTER_UPLOAD_SERVICE";
	/**
	 * BaseService sends these two broadcasts around every run, each carrying KEY_ACTION.
	 */
	static final String ACTION_STRING_BASESERVICE_STARTED = BASE+"ACTION_STRING_BASESERVICE_STARTED";
	static final String ACTION_STRING_BASESERVICE_FINISHED = BASE+"ACTION_STRING_BASESERVICE_FINISHED";
	
		
	// EXTRAS
	static final String EXTRA_AVOID_BROADCAST = BASE+"EXTRA_AVOID_BROADCAST";
	
	/**
	 * GetClientInfoLauncher reads this key and passes it to ShouldUpdate, with false as the
	 * default.
	 */
	static final String EXTRA_FORCE_REFRESH = BASE+"EXTRA_FORCE_REFRESH";	
	static final String EXTRA_ALARM_REQUESTER = BASE+"EXTRA_ALARM_REQUESTER";
	static final String EXTRA_ACTIVE_LOCATION_REQUESTER = BASE+"EXTRA_ACTIVE_LOCATION_REQUESTER";
	static final String EXTRA_PASSIVE_LOCATION_REQUESTER = BASE+"EXTRA_PASSIVE_LOCATION_REQUESTER";	
	/**
	 * When present on the request, GetClientInfoService copies this key as true into both of its
	 * outgoing bundles.
	 */
	static final String EXTRA_MANUAL_UPDATE = BASE+"EXTRA_MANUAL_UPDATE";
	
	/**
	 * NOTCONNECTED is sent without running doStuff, and EXCEPTION is sent when doStuff throws.
	 */
	static final String EXTRA_RESULT_OK = BASE+"EXTRA_RESULT_OK";
	static final String EXTRA_RESULT_EXCEPTION = BASE+"EXTRA_RESULT_EXCEPTION";
	static final String EXTRA_RESULT_NOTCONNECTED = BASE+"EXTRA_RESULT_NOTCONNECTED";
	
	static final String EXTRA_USERINPUT_OBJECTMAP = BASE+"EXTRA_USERINPUT_OBJECTMAP";
	/**
	 * The request time travels in with the input map and is echoed back out with
	 * EXTRA_CLIENT_INFO_LOADED.
	 */
	static final String EXTRA_USERINPUT_OBJECTMAP_TIMESTAMP = BASE+"EXTRA_USERINPUT_OBJECTMAP_TIMESTAMP";
	static final String EXTRA_CLIENT_INFO_LOADED = BASE+"EXTRA_CLIENT_INFO_LOADED";
	
	static final String EXTRA_SHARE_INSTANCEID = BASE+"EXTRA_SHARE_INSTANCEID";	
	static final String EXTRA_SHARE_LINK = BASE+"EXTRA_SHARE_LINK";
	
	static final String EXTRA_UPLOAD_RESULT_OK = BASE+"EXTRA_UPLOAD_RESULT_OK";
	static final String EXTRA_UPLOAD_RESULT_FAILED = BASE+"EXTRA_UPLOAD_RESULT_FAILED";
	static final String EXTRA_UPLOAD_RESULT_DATA = BASE+"EXTRA_UPLOAD_RESULT_DATA";
	static final String EXTRA_UPLOAD_INSTANCEID = BASE+"EXTRA_UPLOAD_INSTANCEID";
	static final String EXTRA_UPLOAD_BYTES = BASE+"EXTRA_UPLOAD_BYTES";
	static final String EXTRA_UPLOAD_DESCRIPTION = BASE+"EXTRA_UPLOAD_DESCRIPTION";
	static final String EXTRA_UPLOAD_LAT = BASE+"EXTRA_UPLOAD_LAT";
	static final String EXTRA_UPLOAD_LNG = BASE+"EXTRA_UPLOAD_LNG";
	static final String EXTRA_UPLOAD_NAME = BASE+"EXTRA_UPLOAD_NAME";
	
	/**
	 * GetGameFeedService reads these four request keys and answers with EXTRA_FEED_HAS_NEWS.
	 */
	static final String EXTRA_FEED_LIMIT = BASE+"EXTRA_FEED_LIMIT";
	static final String EXTRA_FEED_GET_OLDERS = BASE+"EXTRA_FEED_GET_OLDERS";
	static final String EXTRA_FEED_FROM_DATE = BASE+"EXTRA_FEED_FROM_DATE";
	static final String EXTRA_FEED_CLEAR_ON_FINISH = BASE+"EXTRA_FEED_CLEAR_ON_FINISH";
	static final String EXTRA_FEED_HAS_NEWS = BASE+"EXTRA_FEED_HAS_NEWS";
}
