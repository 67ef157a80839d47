/*
 * Exercises the card side of CardsMapMain through harbour-mystery's tasks. Each test opens the
 * screen at a task with GameRun.openAt, or changes a ClientInfo from GameRun.advance and opens it
 * with GameRun.open. It then taps an action button in the actions pane header, fills the input its
 * drawer shows, and sends. Sending starts the client info service; sent runs those services and
 * then polls until the title or a crouton shows the outcome. The helpers read the card from its
 * views: the last HTML the WebView loaded, the title, the drawable each header button was made
 * from, and the crouton texts. Further tests cover the crouton colour per message type, the
 * buttons built per action and type, the service launcher's go rules, and RoleBagActivity's counts
 * on pick, cancel, ok and rotation.
 */
package com.syvelio.ltp;

import static com.syvelio.ltp.GameRun.advance;
import static com.syvelio.ltp.GameRun.openAt;
import static com.syvelio.ltp.GameRun.runServices;
import static com.syvelio.ltp.Screens.next;
import static com.syvelio.ltp.Screens.type;
import static com.syvelio.ltp.Screens.waitFor;
import static com.syvelio.ltp.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.services.GetClientInfoLauncher;
import com.syvelio.ltp.ui.parcels.RoleBagActionUI;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.ClientRestrictions;
import com.syvelio.ltpapi.model.ObjectMap;
import com.syvelio.ltpapi.model.TransitionMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The game screen as the Dispatcher opens it, playing harbour-mystery on the stand-in backend: each
 * answer goes through GetClientInfoService and the screen redraws with the next task.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCardTest {
	private CardsMapMain main;

	private String html() {
		// Reads the data of the last loadDataWithBaseURL call, so it reflects the latest task
		// drawn.
		return shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
	}

	private String title() {
		return ((TextView) main.findViewById(R.id.txtTitle)).getText().toString();
	}

	private View header(int i) {
		return ((ViewGroup) main.findViewById(R.id.actionspane_header)).getChildAt(i);
	}

	private static int image(View v) {
		// The resource id the button's drawable was created from, compared with R.drawable values
		// to tell which action a header slot shows.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		// A click may post work to the main looper; idling runs that work before the test checks.
		ShadowLooper.idleMainLooper();
	}

	private static View dialog() {
		return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
	}

	/** The texts of the croutons shown on the activity. */
	private static String croutons(Activity activity) {
		StringBuilder s = new StringBuilder();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Scans the direct children of the content frame, where croutons are added, and keeps
		// those holding a crouton_text view. Two croutons give "[a][b]"; none gives an empty
		// string.
		for (int i = 0; i < content.getChildCount(); i++) {
			TextView t = content.getChildAt(i).findViewById(R.id.crouton_text);
			if (t != null) {
				s.append('[').append(t.getText()).append(']');
			}
		}
		return s.toString();
	}

	/** Runs the services the answer started and waits until the screen shows it. */
	private void sent(String what, BooleanSupplier shown) throws Exception {
		// runServices goes first so the answer's service work runs; waitFor then polls until the
		// screen has redrawn.
		runServices();
		waitFor(what, shown);
	}

	private void sent(String nextTitle) throws Exception {
		sent(nextTitle, () -> title().equals(nextTitle));
		assertEquals(nextTitle, title());
	}

	@Test
	public void cardShowsTheTaskWithItsActions() throws Exception {
		main = openAt("porter").get();
		// The HTML is passed as the failure message, so a failing test shows what was loaded.
		assertTrue(html(), html().contains("<body>The porter looks away.</body>"));
		assertEquals("The porter", title());
		// The porter task has three header buttons, in this order: speak, clue and bag.
		assertEquals(R.drawable.act_speak, image(header(0)));
		assertEquals(R.drawable.ic_idea, image(header(1)));
		assertEquals(R.drawable.ic_bag_m, image(header(2)));
	}

	@Test
	public void cardShowsTheTaskTitle() throws Exception {
		main = openAt("porter").get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.txtTitle).getVisibility());
	}

	@Test
	public void optionAnswerShowsTheNextTaskAndItsSuccess() throws Exception {
		main = openAt("porter").get();
		header(0).performClick();
		RadioGroup options = (RadioGroup) ((ViewGroup) main.findViewById(R.id.userinput_options_wrapper)).getChildAt(0);
		// The first child of the options wrapper is a RadioGroup with one button per option; the
		// send button sends the checked one.
		assertEquals(3, options.getChildCount());
		withText(options, "Ask about the key").performClick();
		click(R.id.bttSendOption);
		sent("The door");
		assertTrue(html().contains("A voice asks for the word."));
		// The next task's crouton names the finished one followed by ": done".
		assertEquals("[The porter: done]", croutons(main));
	}

	@Test
	public void oneOptionButtonSendsItAtOnce() throws Exception {
		ClientInfo info = advance("porter");
		// Removing "fakes" from the option's fields leaves the porter with a single choice. The
		// screen shows it as an option_just_one button that sends on its first tap, with no
		// drawer.
		info.getOptions().get(0).getFields().remove("fakes");
		main = GameRun.open(info).get();
		assertEquals(R.drawable.option_just_one, image(header(0)));
		header(0).performClick();
		sent("The door");
	}

	/** A wrong word is sent and the game stays on the task, saying so; then the right one. */
	@Test
	public void textAnswer() throws Exception {
		main = openAt("password").get();
		header(0).performClick();
		type(main, R.id.txt_userinput_text, "Rope");
		click(R.id.bttOk);
		// A wrong word still goes through the service; the screen stays on "The door" and shows
		// msg_roll_failed as a crouton.
		sent("the answer's warning", () -> croutons(main).contains("[" + main.getString(R.string.msg_roll_failed) + "]"));
		assertEquals("The door", title());
		header(0).performClick();
		type(main, R.id.txt_userinput_text, "Anchor");
		click(R.id.bttOk);
		sent("The thief");
	}

	@Test
	public void freeTextAnswer() throws Exception {
		main = openAt("diary").get();
		header(0).performClick();
		type(main, R.id.txt_userinput_text, "A boat without lights");
		click(R.id.bttOk);
		sent("The view");
	}

	@Test
	public void numberAnswerAndNotANumber() throws Exception {
		main = openAt("steps").get();
		header(0).performClick();
		type(main, R.id.txt_userinput_number, "many");
		click(R.id.bttOk);
		// "many" fails the number check on the screen itself, with no service run, and the refusal
		// shows as a crouton.
		assertEquals("[That is not a number]", croutons(main));
		header(0).performClick();
		type(main, R.id.txt_userinput_number, "234");
		click(R.id.bttOk);
		sent("Midnight");
	}

	@Test
	public void sequencedStepsEndInTheFreeNumberAnswer() throws Exception {
		main = openAt("guess").get();
		// The guess task has three steps, numbered "n / 3" in the HTML. The header button moves on
		// one step per tap, and on the last step it becomes the look action that opens the number
		// input.
		assertTrue(html(), html().contains("1 / 3</p>You count the crates."));
		assertEquals(R.drawable.option_just_one, image(header(0)));
		header(0).performClick();
		assertTrue(html(), html().contains("2 / 3</p>Some are behind the nets."));
		header(0).performClick();
		assertTrue(html(), html().contains("3 / 3</p>How many crates are there?"));
		assertEquals(R.drawable.act_look, image(header(0)));
		header(0).performClick();
		type(main, R.id.txt_userinput_number, "12");
		click(R.id.bttOk);
		sent("The diary");
	}

	@Test
	public void diceRollWithItsSound() throws Exception {
		main = openAt("fight").get();
		List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
		// Every media player reports a 100 ms duration with no preparation delay, and each created
		// player's shadow is collected.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		header(0).performClick();
		click(R.id.bttDiceRoll);
		// Advances the main looper by 3 seconds so that work delayed by the roll runs before the
		// answer is sent.
		shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(3));
		sent("The lighthouse");
		// played to its end, then released
		for (int i = 0; i < 50 && (players.isEmpty() || players.get(0).getState() != ShadowMediaPlayer.State.END); i++) {
			Thread.sleep(10);
			shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
	}

	@Test
	public void dateAnswer() throws Exception {
		main = openAt("midnight").get();
		header(0).performClick();
		click(R.id.bttSendDate);
		// The send click stores the chosen date under "date" in Main.plusUserinput before the
		// services run.
		assertTrue(Main.plusUserinput.containsKey("date"));
		sent("The crates");
	}

	@Test
	public void likertAnswerEndsTheAdventure() throws Exception {
		main = openAt("mood").get();
		header(0).performClick();
		((RatingBar) main.findViewById(R.id.stars)).setRating(4);
		click(R.id.bttSendLikert);
		sent("The key is back");
	}

	@Test
	public void rateListsTheRatingsPageByPageAndSendsOne() throws Exception {
		for (int i = 0; i < 26; i++) {
			advance("cellar");
		}
		main = openAt("review").get();
		header(0).performClick();
		ListView ratings = main.findViewById(R.id.ratingsList);
		// header and footer rows around the ratings
		waitFor("a page", () -> ratings.getCount() == 27);
		assertEquals(27, ratings.getCount());
		// Selecting row 26, the last row of the first page's 27, brings the list to its end so
		// that it loads the next page.
		ratings.setSelection(26);
		waitFor("the next page", () -> ratings.getCount() > 27);
		assertTrue(ratings.getCount() > 27);
		// The love button opens a comment input; its OK button, found through the comment field's
		// parent, sends the rating.
		main.findViewById(R.id.bttLoveRating).performClick();
		type(main, R.id.txt_userinput_comment, "Loved the chase");
		((View) main.findViewById(R.id.txt_userinput_comment).getParent()).findViewById(R.id.bttOk).performClick();
		sent("The cellar");
	}

	@Test
	public void askingForAClueShowsIt() throws Exception {
		main = openAt("porter").get();
		header(1).performClick();
		// The clue dialog lists tasks by title, and picking the porter sends a clue request
		// answered with a "Well done!" crouton. Asked a second time, the dialog shows the clue's
		// text.
		withText(dialog(), "The porter").performClick();
		sent("Well done!", () -> croutons(main).contains("Well done!"));
		header(1).performClick();
		assertTrue(withText(dialog(), "He saw who took the key.") != null);
	}

	@Test
	public void roleBagTakesItemsAndSendsThem() throws Exception {
		main = openAt("porter").get();
		// Clears earlier started activities, so next finds the bag that the third header button
		// starts.
		shadowOf(TestPlayers.app()).clearNextStartedActivities();
		header(2).performClick();
		RoleBagActivity bag = next(RoleBagActivity.class);
		GridView grid = bag.findViewById(R.id.gridview);
		int lantern = RoleBagActivity.mItems.indexOf("lantern");
		// A long press shows the item's detail dialog, which names the lantern as consumable.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(lantern), lantern, 0);
		assertTrue(withText(dialog(), "consumable") != null);
		grid.performItemClick(grid.getChildAt(lantern), lantern, 0);
		ShadowLooper.idleMainLooper();
		// One tap takes one lantern, shown as 1 in its cell's count.
		assertEquals("1", ((TextView) grid.getChildAt(lantern).findViewById(R.id.txtRollCount)).getText().toString());
		Screens.click(bag, bag.getString(android.R.string.ok));
		// OK asks for confirmation; the positive button sends the picked items and finishes the
		// bag.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(bag.isFinishing());
		sent("Well done!", () -> croutons(main).contains("Well done!"));
		// The porter's bag holds two lanterns; one was sent, so the last stored ClientInfo keeps
		// one.
		assertEquals(1, TestPlayers.app().getDAO().getCurrentInstance().getLastClientInfo().getRoleBag().get("lantern").getCount());
	}

	/** The player's last known place: the lighthouse. */
	private static void atTheLighthouse() {
		Location lighthouse = new Location(LocationManager.GPS_PROVIDER);
		lighthouse.setLatitude(43.3859);
		lighthouse.setLongitude(-8.4065);
		lighthouse.setTime(System.currentTimeMillis());
		// Set as the GPS provider's last known location before the screen opens.
		shadowOf((LocationManager) TestPlayers.app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, lighthouse);
	}

	@Test
	public void playButtonShowsTheAnswerAndSendsIt() throws Exception {
		atTheLighthouse();
		main = openAt("lighthouse").get();
		click(R.id.ic_play_m);
		// The play button opens a dialog showing roll_resume_location, whose OK sends the location
		// answer.
		assertTrue(withText(dialog(), main.getString(R.string.roll_resume_location)) != null);
		dialog().findViewById(R.id.bttOk).performClick();
		sent("The stairs");
	}

	/** After a rotation the answer's rows are made on the new screen, not the destroyed one. */
	@Test
	public void recreatedScreenShowsTheAnswerOnItself() throws Exception {
		atTheLighthouse();
		// assertSame compares with the instance recreate returned, not the destroyed one.
		main = openAt("lighthouse").recreate().get();
		click(R.id.ic_play_m);
		assertSame(main, withText(dialog(), main.getString(R.string.roll_resume_location)).getContext());
	}

	@Test
	public void transitionMessageTypePicksTheCrouton() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Expected background colours, one for each entry of types at the same index; the null
		// type gets the same colour as SUCCESS.
		int[] layouts = { 0xff669900, 0xff33b5e5, 0xffff8800, 0xffcc0000, 0xff669900 };
		TransitionMessage.TYPE[] types = { null, TransitionMessage.TYPE.INFO, TransitionMessage.TYPE.WARN,
				TransitionMessage.TYPE.ERROR, TransitionMessage.TYPE.SUCCESS };
		// A ClientInfo with no message draws the default "Well done!" crouton.
		for (int i = 0; i < types.length; i++) {
			ClientInfo info = new ClientInfo();
			if (types[i] != null) {
				TransitionMessage message = new TransitionMessage();
				message.setMessage("m" + i);
				message.setType(types[i]);
				info.setMessage(message);
			}
			// Cancelling every crouton first leaves the new one as the content's first child.
			de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
			TransitionMessageDrawer.draw(activity, info);
			assertEquals(types[i] == null ? "[Well done!]" : "[m" + i + "]", croutons(activity));
			View crouton = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(layouts[i], ((ColorDrawable) crouton.getBackground()).getColor());
		}
	}

	/**
	 * Builds one option with its action and its types as a mutable list, adding a customActionName
	 * field only when name is not null.
	 */
	private static ClientRestrictions restriction(ClientRestrictions.ACTION action, String name, ClientRestrictions.TYPE... types) {
		ClientRestrictions r = new ClientRestrictions();
		r.setAction(action);
		r.setTypes(new ArrayList<>(Arrays.asList(types)));
		if (name != null) {
			r.getFields().put("customActionName", name);
		}
		return r;
	}

	@Test
	public void eachTypeAndActionGetsOneButtonOpeningItsDrawer() throws Exception {
		main = openAt("porter").get();
		ClientInfo info = new ClientInfo();
		info.setOptions(Arrays.asList(
				restriction(ClientRestrictions.ACTION.LOOK, null, ClientRestrictions.TYPE.TEXT, ClientRestrictions.TYPE.NUMBER),
				restriction(ClientRestrictions.ACTION.LOOK, null, ClientRestrictions.TYPE.TEXT),
				restriction(ClientRestrictions.ACTION.MOVE, null, ClientRestrictions.TYPE.DISTANCE),
				restriction(ClientRestrictions.ACTION.CUSTOM, "Write", ClientRestrictions.TYPE.FREETEXT)));
		main.mActionsParcel.drawParcel(TestPlayers.app().getDAO().getCurrentInstance(), info, new ObjectMap());
		Set<String> drawers = new HashSet<>();
		// Each header button is tapped, and its drawer is described by icon, input view name and
		// hint, looking for the number input first. A set keeps the check independent of button
		// order and counts equal drawers once.
		for (int i = 0; i < ((ViewGroup) main.findViewById(R.id.actionspane_header)).getChildCount(); i++) {
			header(i).performClick();
			EditText input = main.findViewById(R.id.txt_userinput_number);
			input = input != null ? input : (EditText) main.findViewById(R.id.txt_userinput_text);
			drawers.add(image(header(i)) + " " + main.getResources().getResourceEntryName(input.getId()) + " " + input.getHint());
		}
		String look = main.getString(R.string.action_look);
		assertEquals(new HashSet<>(Arrays.asList(R.drawable.act_look + " txt_userinput_text " + look,
				R.drawable.act_look + " txt_userinput_number " + look, R.drawable.ic_text_m + " txt_userinput_text Write")), drawers);
	}

	@Test
	public void anActionOfNoTypeSaysSoWhenTapped() throws Exception {
		main = openAt("porter").get();
		ClientInfo info = new ClientInfo();
		// The cast lets a single null type be passed through the varargs.
		info.setOptions(Arrays.asList(restriction(ClientRestrictions.ACTION.LOOK, null, (ClientRestrictions.TYPE) null)));
		main.mActionsParcel.drawParcel(TestPlayers.app().getDAO().getCurrentInstance(), info, new ObjectMap());
		header(0).performClick();
		// The toast text is passed as the failure message.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith(" is not implemented."));
	}

	@Test
	public void launcherStartsTheServiceOnlyForACurrentAdventureAndAGo() throws Exception {
		ObjectMap input = new ObjectMap();
		input.put("option", "Leave the hotel");
		Bundle forced = new Bundle();
		forced.putBoolean("com.syvelio.ltp.services.IServiceConstants.EXTRA_FORCE_REFRESH", true);
		// With no adventure instance stored yet, even a forced refresh starts no service.
		GetClientInfoLauncher.launchIfShouldGo(TestPlayers.app(), TestPlayers.app().getDAO(), input, new Bundle(forced));
		assertEquals(null, shadowOf(TestPlayers.app()).getNextStartedService());
		// just stored: a wrong answer, unforced, stays
		TestPlayers.app().getDAO().updateAdvInstanceInfo(GameRun.INSTANCE, advance("porter"));
		GetClientInfoLauncher.launchIfShouldGo(TestPlayers.app(), TestPlayers.app().getDAO(), input, new Bundle());
		assertEquals(null, shadowOf(TestPlayers.app()).getNextStartedService());
		// Once an instance is stored, the forced bundle makes the launcher start the service.
		GetClientInfoLauncher.launchIfShouldGo(TestPlayers.app(), TestPlayers.app().getDAO(), input, forced);
		Intent started = shadowOf(TestPlayers.app()).getNextStartedService();
		// The service intent carries the user input ObjectMap under its extra.
		assertEquals(input, ObjectMap.fromIntent(started, "com.syvelio.ltp.services.IServiceConstants.EXTRA_USERINPUT_OBJECTMAP"));
	}

	/** Stands for Main in the bag, without direct send unless told. */
	private static class Picker implements RoleBagActionUI.IRoleBagItemsSelected {
		/**
		 * The answer isDirectSendEnabled gives, false unless a test sets it.
		 */
		boolean directSend;
		/**
		 * Stays null until onRoleBagItemsSelected runs, which tells whether the bag sent anything.
		 */
		List<String> sent;

		@Override
		public void onRoleBagItemsSelected(List<String> items) {
			sent = new ArrayList<>(items);
		}

		@Override
		public List<String> getCurrentBagSelection() {
			// No earlier selection is offered to the bag.
			return null;
		}

		@Override
		public boolean isDirectSendEnabled() {
			return directSend;
		}
	}

	private static RoleBagActivity bag(ClientInfo info, Picker picker) {
		// setResources hands the bag its ClientInfo and listener before the activity is built.
		RoleBagActivity.setResources(info, picker);
		return Robolectric.buildActivity(RoleBagActivity.class).setup().get();
	}

	private static void pick(RoleBagActivity bag, String item) {
		GridView grid = bag.findViewById(R.id.gridview);
		int i = RoleBagActivity.mItems.indexOf(item);
		// The grid position comes from mItems' order, which is taken to match the grid's children;
		// the item must be listed.
		grid.performItemClick(grid.getChildAt(i), i, 0);
	}

	@Test
	public void bagSelectionSurvivesRotation() throws Exception {
		ClientInfo info = advance("porter");
		Picker picker = new Picker();
		RoleBagActivity.setResources(info, picker);
		ActivityController<RoleBagActivity> bag = Robolectric.buildActivity(RoleBagActivity.class).setup();
		// The pick made before recreate survives it: OK on the new instance reports ["lantern"]
		// and the lantern count stays at 1.
		pick(bag.get(), "lantern");
		bag.recreate().get().onClickOk(null);
		assertEquals(Arrays.asList("lantern"), picker.sent);
		assertEquals(1, info.getRoleBag().get("lantern").getCount());
	}

	@Test
	public void bagCountsComeBackOnCancelAndStayTakenOnOk() throws Exception {
		ClientInfo info = advance("porter");
		Picker picker = new Picker();
		RoleBagActivity bag = bag(info, picker);
		// The bag starts with 2 lanterns and 1 compass. Three lantern picks end at 1 left, and one
		// compass pick ends at 0.
		pick(bag, "lantern");
		pick(bag, "lantern");
		pick(bag, "lantern");
		pick(bag, "compass");
		assertEquals(1, info.getRoleBag().get("lantern").getCount());
		assertEquals(0, info.getRoleBag().get("compass").getCount());
		// Cancel returns every taken item (back to 2 and 1) and reports nothing to the picker.
		bag.onClickCancel(null);
		assertTrue(bag.isFinishing());
		assertEquals(2, info.getRoleBag().get("lantern").getCount());
		assertEquals(1, info.getRoleBag().get("compass").getCount());
		assertEquals(null, picker.sent);

		// With direct send and nothing picked, OK neither finishes the bag nor asks for
		// confirmation.
		picker.directSend = true;
		bag = bag(info, picker);
		bag.onClickOk(null);
		assertTrue(!bag.isFinishing() && ShadowAlertDialog.getLatestAlertDialog() == null);

		// Without direct send, OK reports the pick to the picker at once, and the lantern stays
		// taken.
		picker.directSend = false;
		bag = bag(info, picker);
		pick(bag, "lantern");
		bag.onClickOk(null);
		assertEquals(Arrays.asList("lantern"), picker.sent);
		assertEquals(1, info.getRoleBag().get("lantern").getCount());
	}
}
