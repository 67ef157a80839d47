/*
 * Votes to go once at least an hour has passed since the instance's timestamp, and to stay
 * otherwise.
 */
package com.syvelio.ltpapi.model;

class TimestampChecker implements ShouldUpdateVoter {
	
	/** One hour in milliseconds */
	private static final long MAX_INACTIVE_TIME	= 3600000L;

	@SuppressWarnings("deprecation")
	@Override
	public int vote(AdvInstanceInfo aci, ObjectMap advi_instance,	boolean forceRefresh) {
				final long tsl = aci.getTimestamp();
				// Unlike MaxConnections, the test is inclusive: exactly 3600000 ms already votes
				// to go.
				int res =(System.currentTimeMillis()-tsl)>=MAX_INACTIVE_TIME? ShouldUpdate.YOU_SHOULD_GO : ShouldUpdate.YOU_SHOULD_STAY;
				return res;
	}
}
