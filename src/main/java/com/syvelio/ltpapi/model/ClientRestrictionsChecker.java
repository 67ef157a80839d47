/*
 * Votes for an update when any client restriction from the last client info matches the instance,
 * stopping at the first match; with no options it votes to stay.
 */
package com.syvelio.ltpapi.model;

class ClientRestrictionsChecker implements ShouldUpdateVoter {
	@Override
	public int vote(AdvInstanceInfo aci, ObjectMap advi_instance, boolean forceRefresh) {
		int res = ShouldUpdate.YOU_SHOULD_STAY;
		for (ClientRestrictions option : aci.getLastClientInfo().getOptions()) {
			if (option.check(advi_instance)) {
				res = ShouldUpdate.YOU_SHOULD_GO;
				break;
			}
		}
		return res;
	}
}
