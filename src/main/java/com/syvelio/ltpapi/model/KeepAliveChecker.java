/*
 * Votes to go when there is no last client info or it recommends keepalive, and to stay otherwise.
 */
package com.syvelio.ltpapi.model;

class KeepAliveChecker implements ShouldUpdateVoter {
	@SuppressWarnings("deprecation")
	@Override
	public int vote(AdvInstanceInfo aci, ObjectMap advi_instance, boolean forceRefresh) {
		int res;
		ClientInfo last = aci.getLastClientInfo();
		if (last == null || last.isKeepaliveRecommended()) {
			res = ShouldUpdate.YOU_SHOULD_GO;
		} else {
			res = ShouldUpdate.YOU_SHOULD_STAY;
		}
		return res;
	}
}
