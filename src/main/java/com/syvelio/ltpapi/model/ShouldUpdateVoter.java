/*
 * Common contract for the voters that ShouldUpdate runs in groups to reach one decision.
 */
package com.syvelio.ltpapi.model;

interface ShouldUpdateVoter {
	/**
	 * Returns ShouldUpdate.YOU_SHOULD_GO or ShouldUpdate.YOU_SHOULD_STAY.
	 */
	@SuppressWarnings("deprecation")
	int vote(AdvInstanceInfo aci, ObjectMap advi_instance, boolean forceRefresh);
}
