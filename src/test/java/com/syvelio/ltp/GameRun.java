package com.syvelio.ltp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import com.nineoldandroids.animation.ValueAnimator;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.ObjectMap;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

/**
 * Test support for the game screen: harbour-mystery joined and played up to a task through the
 * backend, CardsMapMain opened as DispatcherActivity opens it, and the services the app starts run
 * as the system runs them.
 */
final class GameRun {
	static final String INSTANCE = "harbour-mystery";
	static final String LIGHTHOUSE = "lighthouse", PHOTO = "photo", CELLAR = "cellar";

	/** Joins under a new role and answers the tasks before the named one through the backend. */
	static ClientInfo advance(String task) throws IOException {
		ClientInfo info = TestPlayers.join(INSTANCE).getLastClientInfo();
		while (!task.equals(info.getTaskName())) {
			// the task's own fields answer the tasks that hold their answer, the rest take any value
			ObjectMap in = new ObjectMap();
			in.putAll(info.getOptions().get(0).getFields());
			in.put("solvedAction", "LISTEN");
			in.put("diceRoll", 2);
			in.put("freenumber", 1);
			in.put("freetext", "x");
			in.put("picture", "http://127.0.0.1/p");
			in.put("share", "x");
			in.put("ratingValue", 1);
			in.put("likertValue", 1);
			info = TestPlayers.app().getGraph().getTestOps().update(in, INSTANCE, TestPlayers.PLAYER, info.getTimestamp());
		}
		return info;
	}

	/**
	 * Stores the state as the current adventure's and opens the app, which opens the game screen;
	 * the services the app started meanwhile run first.
	 */
	static ActivityController<CardsMapMain> open(ClientInfo info) throws Exception {
		// The animation library keeps its running animations per thread; an earlier test's, whose
		// frame messages the looper reset dropped, would hold this screen's animations back.
		ValueAnimator.clearAllAnimations();
		TestPlayers.app().getDAO().updateAdvInstanceInfo(INSTANCE, info);
		Robolectric.buildActivity(DispatcherActivity.class).setup();
		Intent main = shadowOf(TestPlayers.app()).getNextStartedActivity();
		runServices();
		ActivityController<CardsMapMain> game = Robolectric.buildActivity(CardsMapMain.class, main).setup();
		ShadowLooper.idleMainLooper();
		return game;
	}

	/** The game screen opened on the task, the tasks before it answered. */
	static ActivityController<CardsMapMain> openAt(String task) throws Exception {
		return open(advance(task));
	}

	/** The task the app holds now. */
	static String task() throws Exception {
		return TestPlayers.app().getDAO().getCurrentInstance().getLastClientInfo().getTaskName();
	}

	/** Runs the services started so far, one by one on their own threads, and delivers what they send. */
	static void runServices() throws Exception {
		ShadowLooper.idleMainLooper();
		Intent intent;
		while ((intent = shadowOf(TestPlayers.app()).getNextStartedService()) != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			final ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
			Screens.waitFor(type.getSimpleName() + " to stop", () -> shadowOf(service.get()).isStoppedBySelf());
			service.destroy();
			ShadowLooper.idleMainLooper();
		}
	}

	private GameRun() {
	}
}
