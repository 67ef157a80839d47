/*
 * Votes to go when the instance has a "clues" key, which ObjectMap also finds inside directly
 * nested maps; otherwise votes to stay.
 */
package com.syvelio.ltpapi.model;

class CluesChecker implements ShouldUpdateVoter {
	@SuppressWarnings("deprecation")
	@Override
	public int vote(AdvInstanceInfo aci, ObjectMap advi_instance, boolean forceRefresh) {
		int res = ShouldUpdate.YOU_SHOULD_STAY;
		if (advi_instance.containsKey("clues")) {
			res = ShouldUpdate.YOU_SHOULD_GO;
		}
		return res;
	}
}
