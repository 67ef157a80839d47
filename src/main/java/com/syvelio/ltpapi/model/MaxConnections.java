/*
 * Votes to stay until more than five seconds have passed since the instance's timestamp, which
 * limits how often connections repeat.
 */
package com.syvelio.ltpapi.model;

class MaxConnections implements ShouldUpdateVoter {

	private static final long WAIT_BETWEEN_CONNECTIONS=5000l;
	
	@Override
	public int vote(AdvInstanceInfo aci, ObjectMap advi_instance, boolean forceRefresh) {
		final long tsl = aci.getTimestamp();
		// The test is strict, so exactly 5000 ms still votes to stay.
		int res=(System.currentTimeMillis()-tsl)>WAIT_BETWEEN_CONNECTIONS? ShouldUpdate.YOU_SHOULD_GO : ShouldUpdate.YOU_SHOULD_STAY;
		return res;
	}
}
