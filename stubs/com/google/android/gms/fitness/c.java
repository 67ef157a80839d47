package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.h;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.result.DailyTotalResult;

/**
 * Stand-in for Play services' shrunk Fitness entry. No fitness history is kept on this machine:
 * the daily total is an empty data set, and revoking access succeeds.
 */
public final class c {

	/** The service to build a client for. */
	public static final Api o = new Api();

	/** The history service. */
	public static final History p = new History();

	/** The configuration service. */
	public static final Config r = new Config();

	private c() {
	}

	public static final class History {

		/** Today's total of the data type. */
		public PendingResult<DailyTotalResult> a(h client, DataType type) {
			return new PendingResult<DailyTotalResult>(new DailyTotalResult(new Status(0), new DataSet()));
		}
	}

	public static final class Config {

		/** Revokes the app's access. */
		public PendingResult<Status> a(h client) {
			return new PendingResult<Status>(new Status(0));
		}
	}
}
