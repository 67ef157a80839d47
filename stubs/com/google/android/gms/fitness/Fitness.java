package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Play services' Fitness entry. No fitness history is kept on this machine:
 * the daily total is an empty data set, and revoking access succeeds.
 */
public final class Fitness {

	/** The service to build a client for. */
	public static final Api HISTORY_API = new Api();

	/** The history service. */
	public static final HistoryApi HistoryApi = new HistoryApi();

	/** The configuration service. */
	public static final ConfigApi ConfigApi = new ConfigApi();

	private Fitness() {
	}
}
