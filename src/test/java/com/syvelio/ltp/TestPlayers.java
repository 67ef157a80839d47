package com.syvelio.ltp;

import com.syvelio.ltpapi.ConnectionRepository;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.ObjectMap;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * Test support: the seeded player of the stand-in backend, logged in and joined to an adventure
 * the way LoginSignupActivity and JoinInstance store them, for tests of the screens behind them.
 */
final class TestPlayers {
	static final String EMAIL = "ana@ltp.test";
	static final String PASSWORD = "harbour";
	static final String PLAYER = "Ana";

	static LTPApplication app() {
		return (LTPApplication) RuntimeEnvironment.getApplication();
	}

	/** Logs the seeded player in: the token saved and set, the player stored. */
	static void login() throws IOException {
		loggedIn(app().getGraph().passwordAccessGrant(EMAIL, PASSWORD).getAccess_token(), PLAYER);
	}

	/** Saves and sets the token and stores the player, as LoginSignupActivity does. */
	private static void loggedIn(String token, String player) {
		ConnectionRepository.saveAccessToken(app(), "ltp-android-client", token);
		app().getGraph().setToken(token);
		app().getDAO().setPlayer(player, System.currentTimeMillis());
	}

	/** Logs in and joins the instance under a role of its own, stored as the current adventure. */
	static AdvInstanceInfo join(String instanceId) throws IOException {
		login();
		ObjectMap newRole = new ObjectMap();
		newRole.put("classes", new ObjectMap());
		newRole.put("fields", new ObjectMap());
		String role = "r" + System.nanoTime();
		ClientInfo info = app().getGraph().getTestOps().joinInstance(PLAYER, instanceId, role, newRole, true);
		AdvInstanceInfo instance = new AdvInstanceInfo();
		instance.setAdvId("1");
		instance.setInstanceId(instanceId);
		instance.setPlayerName(PLAYER);
		instance.setRoleName(info.getRole());
		instance.setLastClientInfo(info);
		app().getDAO().insertAdvInstanceInfo(instance);
		app().getDAO().setCurrentInstance(instanceId);
		return instance;
	}

	private TestPlayers() {
	}

	/** Signs a new player up (name returned, password "secret") and logs it in as login() does. */
	static String loginNew() throws Exception {
		String name = "p" + System.nanoTime();
		loggedIn(app().getGraph().postForSignup(name + "@ltp.test", name, "secret").getAccess_token(), name);
		return name;
	}
}
