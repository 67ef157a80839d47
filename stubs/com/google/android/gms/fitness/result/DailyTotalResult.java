package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;

/**
 * Stand-in for Play services' DailyTotalResult.
 */
public final class DailyTotalResult {

	/** The status. */
	public final Status b;

	/** The total. */
	public final DataSet c;

	public DailyTotalResult(Status status, DataSet total) {
		b = status;
		c = total;
	}
}
