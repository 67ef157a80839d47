package com.facebook;

/**
 * Stand-in for the Facebook SDK's Session. No Facebook account is reachable here: the one session
 * is the user of this machine, open, with every permission granted.
 */
public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session active;

	private final SessionState state = SessionState.OPENED;

	private Session() {
	}

	public static Session getActiveSession() {
		if (active == null) {
			active = new Session();
		}
		return active;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public boolean isPermissionGranted(String permission) {
		return true;
	}
}
