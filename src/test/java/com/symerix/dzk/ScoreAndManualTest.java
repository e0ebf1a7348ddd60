/*
 * Checks the score list and manual screens, each reached from the main menu, and the score content
 * provider directly through the app's ContentResolver. row() builds the ContentValues with the
 * slevel, flevel, speed and score columns. Every test starts with an empty table, which the row
 * counts below rely on.
 */
package com.symerix.dzk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoreAndManualTest extends Host {
	private static final Uri SCORES = BreakBlockContentProvider.CONTENT_SCORERANK_URI;

	private static ContentValues row(int start, int finish, String speed, int score) {
		ContentValues v = new ContentValues();
		v.put("slevel", start);
		v.put("flevel", finish);
		v.put("speed", speed);
		v.put("score", score);
		return v;
	}

	private static String text(View item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	/** Opens the screen behind a main-menu button, as a user does. */
	private static <T extends android.app.Activity> T openFromMenu(int button, Class<T> screen) {
		// The screen is launched from the intent the click started, so it gets whatever extras a
		// real start would.
		BlockActivity menu = Robolectric.buildActivity(BlockActivity.class).setup().get();
		menu.findViewById(button).performClick();
		return Robolectric.buildActivity(screen, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	private static void assertBackOpensTheMenu(android.app.Activity screen) {
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back must start the main menu and finish the screen.
		assertEquals(BlockActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void storedScoresAreListedBestFirst() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Inserted lowest first, so the list order cannot merely follow insertion.
		resolver.insert(SCORES, row(1, 2, "slow", 300));
		resolver.insert(SCORES, row(3, 7, "hard", 2400));
		ScoreActivity score = openFromMenu(R.id.button_score, ScoreActivity.class);
		ListView list = score.findViewById(R.id.high_score);
		// Row 0 is the 2400 game (start 3, finish 7, hard) and row 1 the 300 one.
		assertEquals(2, list.getAdapter().getCount());
		View best = list.getAdapter().getView(0, null, list);
		assertEquals("3", text(best, R.id.start_level));
		assertEquals("7", text(best, R.id.finish_level));
		assertEquals("hard", text(best, R.id.level_difficulty));
		assertEquals("2400", text(best, R.id.level_score));
		assertEquals("300", text(list.getAdapter().getView(1, null, list), R.id.level_score));
		assertBackOpensTheMenu(score);
	}

	@Test
	public void manualShowsTheRulesAndBackOpensTheMenu() {
		ManualActivity manual = openFromMenu(R.id.button_manual, ManualActivity.class);
		ScrollView page = manual.findViewById(R.id.how_to_play);
		String all = "";
		// The manual's text views sit in the ScrollView's single child; their texts are joined by
		// newlines and searched for two rule strings.
		for (int i = 0; i < ((android.view.ViewGroup) page.getChildAt(0)).getChildCount(); i++) {
			all += ((TextView) ((android.view.ViewGroup) page.getChildAt(0)).getChildAt(i)).getText() + "\n";
		}
		assertTrue(all.contains(manual.getString(R.string.goal_of_the_game)));
		assertTrue(all.contains(manual.getString(R.string.unbreakable_block)));
		assertBackOpensTheMenu(manual);
	}

	@Test
	public void providerInsertsQueriesUpdatesAndDeletesRows() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// insert returns the new row's item URI, whose id the update then targets through _id=?.
		Uri first = resolver.insert(SCORES, row(1, 1, "medium", 100));
		resolver.insert(SCORES, row(2, 4, "slow", 500));
		// The table URI and an item URI must report different MIME types.
		assertEquals(BreakBlockContentProvider.CONTENT_TYPE, resolver.getType(SCORES));
		assertEquals(BreakBlockContentProvider.CONTENT_ITEM_TYPE, resolver.getType(first));

		ContentValues better = new ContentValues();
		better.put("score", 900);
		assertEquals(1, resolver.update(SCORES, better, "_id=?", new String[] { "" + ContentUris.parseId(first) }));
		// Sorted by score descending, the updated 900 comes first of two rows.
		try (Cursor c = resolver.query(SCORES, new String[] { "score" }, null, null, "score desc")) {
			assertEquals(2, c.getCount());
			c.moveToFirst();
			assertEquals(900, c.getInt(0));
		}
		// Deleting slow rows removes one, and a repeat finds none.
		assertEquals(1, resolver.delete(SCORES, "speed=?", new String[] { "slow" }));
		assertEquals(0, resolver.delete(SCORES, "speed=?", new String[] { "slow" }));
		try (Cursor c = resolver.query(SCORES, null, null, null, null)) {
			assertEquals(1, c.getCount());
		}
	}

	@Test
	public void providerRefusesUnknownUrisItemUrisAndRowsLackingAColumn() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri unknown = Uri.parse("content://com.symerix.dzk/players");
		Uri item = ContentUris.withAppendedId(SCORES, 1);
		// Each call must throw IllegalArgumentException: an unknown path for getType, query and
		// update, and an item URI for insert and delete.
		Runnable[] refused = {
				() -> resolver.getType(unknown),
				() -> resolver.query(unknown, null, null, null, null),
				() -> resolver.insert(item, row(1, 1, "slow", 1)),
				() -> resolver.update(unknown, row(1, 1, "slow", 1), null, null),
				() -> resolver.delete(item, null, null) };
		for (Runnable call : refused) {
			try {
				call.run();
				// fail throws AssertionError, which this catch does not take, so a call that goes
				// through fails the test.
				fail("an unknown URI is refused");
			} catch (IllegalArgumentException expected) {
			}
		}
		// Without speed the insert must throw SQLException.
		ContentValues noSpeed = row(1, 1, "slow", 10);
		noSpeed.remove("speed");
		try {
			resolver.insert(SCORES, noSpeed);
			fail("a row lacking a column is refused");
		} catch (SQLException expected) {
		}
	}
}
