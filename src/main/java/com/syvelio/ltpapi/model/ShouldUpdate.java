/*
 * Combines the voters into one update decision, go (1) or stay (2), by running three voter groups
 * in a fixed order. The recommendation group yields its first go vote, or else the stay from its
 * last voter. A stay from any resource-saving voter then overrides that, and a go from any
 * user-advance voter overrides everything.
 */
package com.syvelio.ltpapi.model;

public class ShouldUpdate {
	
	public static final int			YOU_SHOULD_GO	= 1;
	public static final int			YOU_SHOULD_STAY	= 2;
	
	/**
	 * Asks the recommendation voters first, then lets the resource-saving
	 * voters force a stay, and finally lets the user-advance voters force a go.
	 */
	@SuppressWarnings("deprecation")
	public static int shouldUpdate(final AdvInstanceInfo aci, final ObjectMap advi_instance, final boolean forceRefresh) {
		int res = YOU_SHOULD_GO;
		for (ShouldUpdateVoter recommendation : recommendations) {
			res = recommendation.vote(aci, advi_instance, forceRefresh);
			if (YOU_SHOULD_GO == res) break;
		}
		// Order matters: a stay from MaxConnections within five seconds can still be overturned
		// below by forceRefresh, clues or a matching client restriction.
		for (ShouldUpdateVoter resourceSaving : restrictiveResourcesSaving) {
			if (YOU_SHOULD_STAY == resourceSaving.vote(aci, advi_instance, forceRefresh)) {
				res = YOU_SHOULD_STAY;
				break;
			}
		}
		for (ShouldUpdateVoter userAdvance : positiveUserAdvance) {
			if (YOU_SHOULD_GO == userAdvance.vote(aci, advi_instance, forceRefresh)) {
				res = YOU_SHOULD_GO;
				break;
			}
		}
		return res;
	}
	
	private static final ShouldUpdateVoter[]	recommendations			= {
			new KeepAliveChecker(), 
			new TimestampChecker(), 
			new ClientRestrictionsChecker(), 
			new CluesChecker(),
	};

	private static final ShouldUpdateVoter[]	restrictiveResourcesSaving		= {
			new MaxConnections()
	};
	
	private static final ShouldUpdateVoter[]	positiveUserAdvance		= {
		new ForceRefreshChecker(),
		new CluesChecker(),
		new ClientRestrictionsChecker(),

	};
	
}
