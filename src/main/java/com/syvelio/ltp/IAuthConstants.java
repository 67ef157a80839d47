/*
 * Holds the string keys used for the app's account and auth data.
 */
package com.syvelio.ltp;

public interface IAuthConstants {
	
	public static final String BASE = "com.syvelio.ltp.auth.constants";
	public static final String ACCOUNT_TYPE = "com.syvelio.ltp.account.type";
	/**
	 * BASE is joined without a separator, so this is
	 * "com.syvelio.ltp.auth.constantsbase.token".
	 */
	public static final String TOKEN_TYPE = BASE + "base.token";
	
	public static final String ACCOUNT_NAME = "com.syvelio.ltp.account.name";
	/**
	 * Also joined to BASE without a separator, like the other BASE-based keys here.
	 */
	public static final String IS_NEW_ACCOUNT = BASE+ "new.account";
	public static final String PLAYERNAME_DATA = BASE + "player" + "name.data";
	
}
