/*
 * Turns the caller's forceRefresh flag straight into a vote: go when it is set, stay otherwise.
 */
package com.syvelio.ltpapi.model;

class ForceRefreshChecker implements ShouldUpdateVoter {
	@Override
	public int vote(AdvInstanceInfo aci, ObjectMap advi_instance, boolean forceRefresh) {
		int res;
		if (forceRefresh) {
			res = ShouldUpdate.YOU_SHOULD_GO;
		} else {
			res = ShouldUpdate.YOU_SHOULD_STAY;
		}
		return res;
	}
}
