/*
 * Robolectric tests of SQLModel: the current instance and its changed-state flag, feed merging,
 * memories, downloads, a bad row, and the single kept player and location. Each test writes
 * through one SQLModel and reads back, often through a second one built on the same context. The
 * values must therefore come from the database file, not from memory.
 */
package com.syvelio.ltp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.FeedEntry;
import com.syvelio.ltpapi.model.responses.AdventurePackage;
import com.syvelio.ltpapi.model.responses.AdviCustomer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules of the app's store the background jobs rest on. A second SQLModel on the same
 * database stands for the app started again.
 */
@RunWith(RobolectricTestRunner.class)
public class SQLModelTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SQLModel dao = new SQLModel(app);

	/**
	 * Builds an instance's last client state from a task name, a timestamp and a changed flag.
	 */
	private static ClientInfo state(String task, long timestamp, boolean changed) {
		ClientInfo info = new ClientInfo();
		info.setTaskName(task);
		info.setTimestamp(timestamp);
		info.setChangedState(changed);
		info.getTaskFields();
		return info;
	}

	/**
	 * Stores the state as instance i1's latest and reports whether the store now flags a change.
	 */
	private boolean changedBy(ClientInfo info) throws IOException {
		dao.updateAdvInstanceInfo("i1", info);
		return dao.hasChangedState();
	}

	@Test
	public void theCurrentInstanceAndItsChangedStateUntilAcknowledged() throws Exception {
		dao.setCurrentInstance("i1");
		// The current instance is returned only once its row exists; naming it first is not
		// enough.
		assertNull(dao.getCurrentInstance());
		AdvInstanceInfo instance = new AdvInstanceInfo();
		instance.setInstanceId("i1");
		instance.setLastClientInfo(state("porter", 100, true));
		dao.insertAdvInstanceInfo(instance);
		assertEquals("porter", dao.getCurrentInstance().getLastClientInfo().getTaskName());
		assertEquals("i1", new SQLModel(app).getCurrentInstance().getInstanceId());
		assertTrue(dao.hasChangedState());

		dao.okWithTheChanges();
		// After acknowledging, an empty state or one with the flag unset raises nothing, while the
		// flag set with a newer timestamp does.
		assertFalse(changedBy(new ClientInfo()));
		assertFalse(changedBy(state("porter", 200, false)));
		assertTrue(changedBy(state("porter", 300, true)));
		// an unacknowledged change is kept
		assertTrue(changedBy(state("porter", 300, false)));
		dao.okWithTheChanges();
		// After the next acknowledgement, the same task and timestamp with the flag set count as
		// no change, while a new task name counts even without the flag.
		assertFalse(changedBy(state("porter", 300, true)));
		assertTrue(changedBy(state("password", 300, false)));
		assertEquals("password", new SQLModel(app).getCurrentInstance().getLastClientInfo().getTaskName());

		// Erasing play data drops the current instance.
		dao.erasePlayData();
		assertNull(dao.getCurrentInstance());
	}

	private static FeedEntry entry(String id, long when) {
		FeedEntry e = new FeedEntry();
		e.setId(id);
		e.setWhen(when);
		return e;
	}

	@Test
	public void feedUpdatesMergeNewestFirstWithoutDuplicates() throws Exception {
		dao.updateFeedData("i1", new ArrayList<>(Arrays.asList(entry("a", 300), entry("c", 100))));
		dao.updateFeedData("i1", new ArrayList<>(Arrays.asList(entry("b", 200), entry("a", 300))));
		dao.updateFeedData("i2", new ArrayList<>(Arrays.asList(entry("z", 900))));
		List<FeedEntry> feed = new SQLModel(app).findFeedEntries("i1");
		// The expected entries carry when 0, so the comparison rests on FeedEntry's equals. The
		// order is a, b, c, newest first; the duplicate a appears once and i2's entry stays out.
		assertEquals(Arrays.asList(entry("a", 0), entry("b", 0), entry("c", 0)), feed);
		// The first date is the newest entry's, the last date the oldest's.
		assertEquals(300, dao.findFirstFeedEntryDate("i1"));
		assertEquals(100, dao.findLastFeedEntryDate("i1"));
	}

	private static AdviCustomer customer(String id) {
		AdviCustomer c = new AdviCustomer();
		c.setId(id);
		return c;
	}

	@Test
	public void memoriesNewestFirstAndDownloadsByAdventure() throws Exception {
		dao.insertMemory(customer("old"), 1);
		dao.insertMemory(customer("new"), 2);
		// The later insert, with the larger second argument, comes first.
		assertEquals(Arrays.asList(customer("new"), customer("old")), dao.getMemories());
		dao.deleteMemory("new");
		assertEquals(Arrays.asList(customer("old")), dao.getMemories());
		// updateMemories replaces the whole list.
		dao.updateMemories(Arrays.asList(customer("m")));
		assertEquals(Arrays.asList(customer("m")), dao.getMemories());

		AdventurePackage pkg = new AdventurePackage();
		pkg.setAdviId("harbour-mystery");
		assertFalse(dao.checkDownloaded("harbour-mystery"));
		dao.insertDownload(pkg, 1);
		pkg.getImgURLs().add("http://img.example/a.png");
		// A second insert under the same package id replaces the first, as the read-back image
		// list shows.
		dao.insertDownload(pkg, 2);
		assertEquals(pkg.getImgURLs(), new SQLModel(app).findDownloadById("harbour-mystery").getImgURLs());
		dao.deleteDownload("harbour-mystery");
		assertNull(dao.findDownloadById("harbour-mystery"));
	}

	@Test
	public void aMalformedRowFailsItsReadAndTheStoreStaysUsable() throws Exception {
		dao.deleteDownload("old-package");
		SQLiteDatabase db = app.openOrCreateDatabase("com.syvelio.ltp.db", 0, null);
		// Writes a row straight into the database file with a third column that cannot be parsed,
		// bypassing SQLModel.
		db.execSQL("insert into tb_downloads values (?, ?, ?)", new Object[] { "old-package", 1, "{" });
		db.close();
		try {
			// Reading that row must throw IOException rather than return a package.
			dao.findDownloadById("old-package");
			fail();
		} catch (IOException expected) {
		}
		// the next call on another thread, so that a wait without end fails the test
		Thread delete = new Thread(() -> dao.deleteDownload("old-package"));
		delete.setDaemon(true);
		delete.start();
		delete.join(10000);
		// A thread still alive after 10 s means the store stayed blocked after the failed read.
		assertFalse(delete.isAlive());
		assertNull(dao.findDownloadById("old-package"));
	}

	@Test
	public void oneLocationAndOnePlayerAreKept() throws Exception {
		try {
			// Before any player is stored, reading one throws IOException.
			dao.getPlayer();
			fail();
		} catch (IOException expected) {
		}
		dao.setPlayer("Ana", 1);
		dao.setPlayer("Bea", 2);
		Location fix = new Location("gps");
		fix.setLatitude(43.38);
		fix.setLongitude(-8.40);
		dao.setLocation(fix, 1);
		fix.setLatitude(43.39);
		dao.setLocation(fix, 2);
		SQLModel restarted = new SQLModel(app);
		// Only the last player and the last fix are kept, and both survive a new SQLModel.
		assertEquals("Bea", restarted.getPlayer());
		assertEquals(43.39, restarted.getLocation().getLatitude(), 1e-9);
		assertEquals(-8.40, restarted.getLocation().getLongitude(), 1e-9);
	}
}
