package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.result.DailyTotalResult;

/**
 * Stand-in for Play services' fitness HistoryApi, the history service of Fitness.HistoryApi. No
 * fitness history is kept on this machine: the daily total is an empty data set.
 */
public final class HistoryApi {

	/** Today's total of the data type. */
	public PendingResult<DailyTotalResult> readDailyTotal(GoogleApiClient client, DataType type) {
		return new PendingResult<DailyTotalResult>(new DailyTotalResult(new Status(0), new DataSet()));
	}
}
