package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.result.DailyTotalResult;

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

	public static final class HistoryApi {

		/** Today's total of the data type. */
		public PendingResult<DailyTotalResult> readDailyTotal(GoogleApiClient client, DataType type) {
			return new PendingResult<DailyTotalResult>(new DailyTotalResult(new Status(0), new DataSet()));
		}
	}

	public static final class ConfigApi {

		/** Revokes the app's access. */
		public PendingResult<Status> disableFit(GoogleApiClient client) {
			return new PendingResult<Status>(new Status(0));
		}
	}
}
