package com.syvelio.ltp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.ObjectMap;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Test support for the game screen: harbour-mystery joined and played up to a task through the
 * backend, CardsMapMain opened as DispatcherActivity opens it, and the services the app starts run
 * as the system runs them.
 */
final class GameRun {
	static final String INSTANCE = "harbour-mystery";
	static final String LIGHTHOUSE = "lighthouse", PHOTO = "photo", CELLAR = "cellar";
	/** The tasks of harbour-mystery, in order, each with a right answer (key, value, ...). */
	private static final Object[][] ANSWERS = { { "option", "Ask about the key" }, { "text", "anchor" }, { "diceRoll", 3 },
			{ "lat", 43.3859, "lng", -8.4065 }, { "number", 234 }, { "solvedAction", "LISTEN" }, { "freenumber", 7 },
			{ "freetext", "fog" }, { "picture", "p", "share", "s" }, { "ratingValue", 4 } };
	private static final String[] TASKS = { "porter", "password", "fight", LIGHTHOUSE, "steps", "midnight", "guess",
			"diary", PHOTO, "review", CELLAR };

	/** Joins, answers the tasks before the one named and opens the game screen on it. */
	static ActivityController<CardsMapMain> openAt(String task) throws Exception {
		ClientInfo info = TestPlayers.join(INSTANCE).getLastClientInfo();
		for (int t = 0; !TASKS[t].equals(task); t++) {
			ObjectMap answer = new ObjectMap();
			for (int k = 0; k < ANSWERS[t].length; k += 2) {
				answer.put((String) ANSWERS[t][k], ANSWERS[t][k + 1]);
			}
			info = TestPlayers.app().getGraph().getTestOps().update(answer, INSTANCE, TestPlayers.PLAYER, info.getTimestamp());
		}
		TestPlayers.app().getDAO().updateAdvInstanceInfo(INSTANCE, info);
		Robolectric.buildActivity(DispatcherActivity.class).setup();
		Intent main = shadowOf(TestPlayers.app()).getNextStartedActivity();
		runServices();
		ActivityController<CardsMapMain> game = Robolectric.buildActivity(CardsMapMain.class, main).setup();
		ShadowLooper.idleMainLooper();
		return game;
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
			await(() -> shadowOf(service.get()).isStoppedBySelf());
			service.destroy();
			ShadowLooper.idleMainLooper();
		}
	}

	/** Idles the main looper until the condition holds (10 s at most). */
	static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
	}

	/** The first visible view under the root that shows the text. */
	static View withText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The visible texts under the view, each in brackets. */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append('[').append(((TextView) view).getText()).append("] ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private GameRun() {
	}
}
