package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play services' fitness ConfigApi, the configuration service of Fitness.ConfigApi:
 * revoking access succeeds.
 */
public final class ConfigApi {

	/** Revokes the app's access. */
	public PendingResult<Status> disableFit(GoogleApiClient client) {
		return new PendingResult<Status>(new Status(0));
	}
}
