/*
 * Plays real games end to end. The menu, the level picker and the game activity are each built
 * from the intent the previous one started. The Host Surface shadow then gives the game view a
 * bitmap-backed holder, so the view's own drawing thread runs beside the test. Tests act only
 * through touches, key presses and looper time; they read and edit the board's private fields by
 * reflection and check what reaches the activity and the score table. Since that thread runs
 * concurrently, each action is followed by waiting on posted frames, and board fields are edited
 * only after a pause touch.
 */
package com.symerix.dzk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.appx.BDBannerAd;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * NATIVE graphics puts real pixels into the holder's bitmap for the first test to read, and the
 * Surface shadow swaps every SurfaceView's holder for Host's Holder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.Surface.class)
public class GameActivityTest extends Host {
	private ActivityController<GameActivity> game;
	private GameView view;
	private Host.Holder holder;

	/** Main menu, Play, the level in the list, as a user starts a game; then the device makes the surface. */
	private GameActivity play(int level) {
		// A 600-second track outlasts each test, where Host's default is 200 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		// The picker opens levels only up to the campaign level, so this unlocks the one to play.
		GamePreference.setCampaignLevel(level);
		BlockActivity menu = Robolectric.buildActivity(BlockActivity.class).setup().get();
		menu.findViewById(R.id.button_play).performClick();
		// The picker row at position level is that level, so clicking it starts the game on it.
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		((ListView) setting.findViewById(R.id.listView)).performItemClick(null, level, level);
		game = Robolectric.buildActivity(GameActivity.class, shadowOf(setting).getNextStartedActivity()).setup();
		view = game.get().findViewById(R.id.gameView);
		holder = ((Host.Surface) Shadow.extract(view)).holder;
		// Firing surfaceCreated and surfaceChanged at 480 by 800 lets the game view start drawing
		// into the bitmap.
		holder.create(480, 800);
		frames();
		return game.get();
	}

	@After
	public void endGame() {
		if (game != null && !game.get().isFinishing()) {
			game.get().finish();
		}
	}

	/** Waits until the game thread has drawn two more frames, so one whole update ran after now. */
	private void frames() {
		// posted is a volatile count raised by the game thread on each unlockCanvasAndPost, so
		// this loop polls it and fails after 10 s instead of hanging.
		int start = holder.posted;
		long end = System.currentTimeMillis() + 10000;
		while (holder.posted < start + 2) {
			assertTrue("the game thread draws", System.currentTimeMillis() < end);
			Thread.yield();
		}
	}

	private void step(long millis) {
		// Advances the main looper's clock, running messages due in that time, then waits for
		// frames and runs whatever the game thread posted meanwhile.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		frames();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** Launches, pauses, puts a brick of type 8 at row 17, column 6 (the only one if last) under the ball flying up, and goes on. */
	private void breakBrick(boolean last) {
		// A touch up at (240, 660) launches the ball and one at (440, 30) toggles pause; each step
		// lets the game thread act on it.
		touch(MotionEvent.ACTION_UP, 240, 660);
		step(30);
		touch(MotionEvent.ACTION_UP, 440, 30);
		step(30);
		// getField hands back the board's own array, so writing into it changes the live level.
		int[][] map = (int[][]) board("map");
		if (last) {
			for (int[] row : map) {
				Arrays.fill(row, 0);
			}
			// With every cell empty and the count at 1, breaking the single brick below clears the
			// level.
			ReflectionHelpers.setField(ReflectionHelpers.getField(view, "gameBoard"), "brickNumber", 1);
		}
		// With columns 34 wide from x 19 and rows 20 high from y 100, the brick spans x 223 to 257
		// and y 440 to 460; the ball goes to (240, 470), 10 under it, moving up.
		map[17][6] = 8;
		((Puck) board("puck")).position.set(19 + 6 * 34 + 17, 100 + 17 * 20 + 30);
		((Puck) board("puck")).velocity.set(0.1f, -0.3f);
		// Resuming and two steps let the ball reach the brick; a type 8 brick is worth 70.
		touch(MotionEvent.ACTION_UP, 440, 30);
		step(30);
		step(30);
		assertEquals(70, (int) (Integer) board("gameScore"));
	}

	/** Runs the main looper until the game thread's end reaches the activity and it finishes. */
	private void awaitFinish(GameActivity activity) {
		long end = System.currentTimeMillis() + 10000;
		// Game over reaches the activity through main-looper messages, so the loop keeps running
		// them.
		while (!activity.isFinishing()) {
			assertTrue("game over reaches the activity", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(SettingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** The one stored score row: score, start level, finish level and speed. */
	private String scoreRow(GameActivity activity) {
		try (Cursor c = activity.getContentResolver().query(BreakBlockContentProvider.CONTENT_SCORERANK_URI,
				null, null, null, null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			return c.getInt(c.getColumnIndexOrThrow("score")) + " " + c.getInt(c.getColumnIndexOrThrow("slevel")) + " "
					+ c.getInt(c.getColumnIndexOrThrow("flevel")) + " " + c.getString(c.getColumnIndexOrThrow("speed"));
		}
	}

	private Object board(String field) {
		return ReflectionHelpers.getField(ReflectionHelpers.getField(view, "gameBoard"), field);
	}

	@Test
	public void levelIsDrawnTheMalletDragsTheLiftLaunchesAndThePauseAreaPauses() {
		play(1);
		// Level 1, row 2, column 0 holds a brick of type 3.
		assertEquals(0xFFF0DC32, holder.bitmap.getPixel(19 + 17, 100 + 2 * 20 + 10));
		// The ad layout must hold exactly one child, a banner ad view.
		assertEquals(1, ((RelativeLayout) game.get().findViewById(R.id.ad)).getChildCount());
		assertTrue(((RelativeLayout) game.get().findViewById(R.id.ad)).getChildAt(0) instanceof BDBannerAd);

		Mallet player = (Mallet) board("player");
		Puck puck = (Puck) board("puck");
		// Before launch the ball rides on the mallet, so dragging to x 300 moves both.
		touch(MotionEvent.ACTION_DOWN, 240, 660);
		touch(MotionEvent.ACTION_MOVE, 300, 660);
		assertEquals(300f, player.position.x, 0f);
		assertEquals(300f, puck.position.x, 0f);
		touch(MotionEvent.ACTION_UP, 300, 660);
		// A y sampled between two steps, then a smaller y after the second, proves the ball
		// climbs.
		step(30);
		float y = puck.position.y;
		step(30);
		assertTrue(puck.position.y < y);

		// While paused y must stay the same; a second pause touch resumes and the ball climbs
		// again.
		touch(MotionEvent.ACTION_UP, 440, 30);
		step(30);
		y = puck.position.y;
		step(30);
		assertEquals(y, puck.position.y, 0f);
		touch(MotionEvent.ACTION_UP, 440, 30);
		step(30);
		step(30);
		assertTrue(puck.position.y < y);
	}

	@Test
	public void losingTheLastLifeStoresTheScoreAndOpensTheLevelPicker() {
		GameActivity activity = play(1);
		touch(MotionEvent.ACTION_UP, 240, 660);
		step(30);
		touch(MotionEvent.ACTION_UP, 440, 30);
		step(30);
		Object board = ReflectionHelpers.getField(view, "gameBoard");
		ReflectionHelpers.setField(board, "gameLife", 1);
		// While paused, the board gets one life and 350 points and the ball is put at y 900, below
		// the 800-pixel screen.
		ReflectionHelpers.setField(board, "gameScore", 350);
		((Puck) board("puck")).position.y = 900;
		touch(MotionEvent.ACTION_UP, 440, 30);
		step(30);
		step(30);
		assertEquals(GameBoard.STATUS_GAMEOVER, (int) (Integer) board("gameStatus"));
		// 1600 ms of looper time matches the board's wait after game over.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		awaitFinish(activity);
		assertEquals("350 1 1 medium", scoreRow(activity));
	}

	@Test
	public void clearingLevelFiftyEndsTheGameAsGameOverDoes() {
		// Level 50 is the picker's last row, so clearing it ends the run rather than loading
		// another level.
		GameActivity activity = play(50);
		breakBrick(true);
		assertEquals(GameBoard.STATUS_GAMEGOAL, (int) (Integer) board("gameStatus"));
		// 3100 ms passes the three seconds a cleared level waits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		awaitFinish(activity);
		assertEquals("70 50 50 medium", scoreRow(activity));
		assertEquals(51, GamePreference.getCampaignLevel());
	}

	@Test
	public void backThenYesStoresTheScoreOfTheGameBeingEnded() {
		GameActivity activity = play(2);
		breakBrick(false);
		// Back opens the dialog; a device then reports lost window focus, which the game pauses
		// on.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.windowFocusChanged(false);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		awaitFinish(activity);
		assertEquals("70 2 2 medium", scoreRow(activity));
	}

	@Test
	public void backAsksFirstNoGoesOnAndYesEndsTheGame() {
		GameActivity activity = play(1);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		game.windowFocusChanged(false);
		// Back plus lost focus leave the game paused while the dialog waits.
		assertEquals(GameBoard.STATUS_GAMEPAUSED, (int) (Integer) board("gameStatus"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// No and regained focus let play go on, so the activity keeps running.
		game.windowFocusChanged(true);
		step(30);
		assertFalse(activity.isFinishing());

		// Ending with Yes at score 0 stores no row, unlike the game ended with 70 points.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.windowFocusChanged(false);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		awaitFinish(activity);
		try (Cursor c = activity.getContentResolver().query(BreakBlockContentProvider.CONTENT_SCORERANK_URI,
				null, null, null, null)) {
			assertEquals(0, c.getCount());
		}
	}
}
