/*
 * Tests GameBoard alone, with no view or thread: start() builds it on a fake level manager, and
 * the test calls updateGameStatus itself, one frame at a time. Ball position and speed are set by
 * hand, and results are read from private fields by reflection. level() builds each level line, so
 * a test lays out just the bricks it needs; most add a spare type 2 brick so the hit under test
 * does not clear the level.
 */
package com.symerix.dzk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameBoardTest extends Host {
	/**
	 * The board writes start and finish levels into this when a game ends.
	 */
	private final GameData data = new GameData();
	private GameBoard board;
	private Puck puck;
	private Mallet player;

	/** A level line: value pairs of (row * 13 + column, brick), the rest empty. */
	private static String level(int... cells) {
		// 18 rows of 13 columns; level(4 * 13 + 6, 1) puts type 1 at index 58, row 4, column 6,
		// and leaves every other cell 0.
		int[] map = new int[18 * 13];
		for (int i = 0; i < cells.length; i += 2) {
			map[cells[i]] = cells[i + 1];
		}
		StringBuilder s = new StringBuilder();
		for (int v : map) {
			s.append(v).append(' ');
		}
		return s.toString();
	}

	/** Level 1 holds the given bricks, level 2 one brick at row 6, column 6. */
	private void start(int... cells) {
		Context app = RuntimeEnvironment.getApplication();
		// Loads the bitmaps at 480 by 800 before the board uses them.
		Textures.getInstance(app, 480, 800);
		String first = level(cells);
		// The board loads its levels through this static manager; every level but 1 gets one type
		// 1 brick at row 6, column 6.
		GameActivity.mLevelManager = new LevelManager(app) {
			@Override
			public String loadData(int n) {
				return n == 1 ? first : level(6 * 13 + 6, 1);
			}
		};
		board = new GameBoard(480, 800, 1f, data, app);
		board.onReady();
		puck = ReflectionHelpers.getField(board, "puck");
		player = ReflectionHelpers.getField(board, "player");
		board.updateGameStatus();
	}

	private void launch() {
		// A touch up at (240, 700) launches, and the following update moves the ball.
		board.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 240, 700, 0));
		board.updateGameStatus();
	}

	/** Puts the ball just under a brick, flying up into it, and lets the board update once. */
	private void hit(int row, int col) {
		// Row 4, column 6 gives (240, 210): mid column is 19 + 34 * 6 + 17, and 10 below the
		// brick's bottom edge at 100 + 20 * 4 + 20.
		puck.position.set(19 + col * 34 + 17, 100 + row * 20 + 20 + 10);
		puck.velocity.set(0.1f, -0.3f);
		board.updateGameStatus();
	}

	private int field(String name) {
		return ReflectionHelpers.<Integer>getField(board, name);
	}

	private int cell(int row, int col) {
		return ReflectionHelpers.<int[][]>getField(board, "map")[row][col];
	}

	@Test
	public void brickScoresByTypeAndGoesWhileAnUnbreakableBlockBouncesAndStays() {
		// Type 1 at column 6 scores 120 and goes; type 10 at column 2 scores nothing and stays;
		// type 2 at column 10 keeps the level open.
		start(4 * 13 + 6, 1, 4 * 13 + 2, 10, 4 * 13 + 10, 2);
		launch();
		hit(4, 6);
		assertEquals(120, field("gameScore"));
		assertEquals(0, cell(4, 6));
		assertTrue(puck.velocity.y > 0);

		hit(4, 2);
		assertEquals(120, field("gameScore"));
		assertEquals(10, cell(4, 2));
		assertTrue(puck.velocity.y > 0);
	}

	@Test
	public void hardBrickCracksOnTheFirstHitAndGoesOnTheSecond() {
		// A type 19 brick becomes type 9 for no score, then goes for 200, leaving the type 2 brick
		// as the only one.
		start(4 * 13 + 6, 19, 4 * 13 + 10, 2);
		launch();
		hit(4, 6);
		assertEquals(0, field("gameScore"));
		assertEquals(9, cell(4, 6));
		hit(4, 6);
		assertEquals(200, field("gameScore"));
		assertEquals(0, cell(4, 6));
		assertEquals(1, field("brickNumber"));
	}

	@Test
	public void itemDropsFromItsBrickAndTheCaughtPiercingBallBreaksWithoutBouncing() {
		start(4 * 13 + 6, 11, 4 * 13 + 10, 2, 8 * 13 + 10, 3);
		// Pinning nextInt at 3 fixes which item drops: the one that gives the ball game_ball_b and
		// stickStatus 5.
		ReflectionHelpers.setField(board, "mRandom", new Random() {
			@Override
			public int nextInt(int bound) {
				return 3;
			}
		});
		launch();
		hit(4, 6);
		assertEquals(120, field("gameScore"));
		assertEquals(1, field("relEnergeCount"));
		// Column 6 sits at x 240 above the unmoved mallet, so the item falls onto it; 400 updates
		// bound the wait.
		for (int i = 0; i < 400 && field("relEnergeCount") > 0; i++) {
			board.updateGameStatus();
		}
		assertSame(Textures.game_ball_b, ReflectionHelpers.getField(puck, "bmpWrapper"));
		assertEquals(5, field("stickStatus"));

		// The piercing ball breaks the type 3 brick for 30 and keeps flying up.
		hit(4, 10);
		assertEquals(120 + 30, field("gameScore"));
		assertEquals(0, cell(4, 10));
		assertTrue(puck.velocity.y < 0);
	}

	@Test
	public void moreThanTwelveItemsInALevelReuseTheirSlots() {
		int[] cells = new int[30];
		for (int k = 0; k < 14; k++) {
			// Fourteen type 11 bricks at even columns 0 to 12, on row 6 then row 4, plus type 2 at
			// row 8, column 1, make 15 pairs.
			cells[2 * k] = (k < 7 ? 6 : 4) * 13 + 2 * (k % 7);
			cells[2 * k + 1] = 11;
		}
		cells[28] = 8 * 13 + 1;
		cells[29] = 2;
		start(cells);
		launch();
		for (int k = 0; k < 14; k++) {
			// Each hit must still release one item past the twelfth, and the loop waits for it to
			// be gone before the next hit.
			hit(k < 7 ? 6 : 4, 2 * (k % 7));
			assertEquals(1, field("relEnergeCount"));
			for (int i = 0; i < 400 && field("relEnergeCount") > 0; i++) {
				board.updateGameStatus();
			}
		}
		assertEquals(1, field("brickNumber"));
	}

	@Test
	public void ballsMovingTogetherBounceApartAndBallsMovingApartAreLeft() {
		Puck a = new Puck(1f);
		Puck b = new Puck(1f);
		a.mass = 1;
		b.mass = 1;
		a.position.set(100, 100);
		b.position.set(110, 100);
		a.velocity.set(1, 0);
		b.velocity.set(-1, 0);
		// Equal balls 10 apart closing at 1 each way collide and swap direction; a second call
		// finds them parting and returns false.
		assertTrue(a.resolveCollision(b));
		assertTrue(a.velocity.x < 0);
		assertTrue(b.velocity.x > 0);
		assertFalse(a.resolveCollision(b));
	}

	@Test
	public void wallsAndTheMalletSendTheBallBack() {
		start(4 * 13 + 6, 1);
		launch();
		puck.position.set(20, 400);
		puck.velocity.set(-0.1f, -0.3f);
		board.updateGameStatus();
		// At x 20 moving left, the ball is put back at 31 (19 + 12) with its x speed turned
		// positive.
		assertEquals(19 + 12f, puck.position.x, 0f);
		assertTrue(puck.velocity.x > 0);

		// Just past the mallet's y1 and moving down, the ball must turn upward.
		puck.position.set(player.position.x + 10, player.y1 + 2);
		puck.velocity.set(0.1f, 0.3f);
		board.updateGameStatus();
		assertTrue(puck.velocity.y < 0);
	}

	@Test
	public void eachLostBallCostsALifeAndTheLastEndsTheGame() {
		start(4 * 13 + 6, 1);
		// Three lives: the first two losses leave 2, then 1, each time with the ball back
		// unlaunched.
		for (int life = 2; life >= 1; life--) {
			launch();
			puck.position.y = 900;
			board.updateGameStatus();
			assertEquals(life, field("gameLife"));
			assertFalse(ReflectionHelpers.<Boolean>getField(board, "gameStart"));
		}
		launch();
		puck.position.y = 900;
		board.updateGameStatus();
		assertEquals(GameBoard.STATUS_GAMEOVER, field("gameStatus"));
		// Right after game over the update returns true, and once 1600 ms have passed it returns
		// false with data holding levels 1 and 1.
		assertTrue(board.updateGameStatus());
		ShadowSystemClock.advanceBy(Duration.ofMillis(1600));
		assertFalse(board.updateGameStatus());
		assertEquals(1, data.startLevel);
		assertEquals(1, data.finishLevel);
	}

	@Test
	public void clearingTheLevelLoadsTheNextAfterThreeSecondsAndRaisesTheCampaign() {
		// Breaking the type 1 brick alone clears the level, so the type 20 brick does not count
		// toward clearing.
		start(4 * 13 + 6, 1, 4 * 13 + 2, 20);
		launch();
		hit(4, 6);
		assertEquals(GameBoard.STATUS_GAMEGOAL, field("gameStatus"));
		// At 1000 ms the board is still on level 1; past 3000 ms it loads level 2, saves
		// campaignLevel 2 and keeps the score.
		ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
		board.updateGameStatus();
		assertEquals(1, field("levelNow"));
		ShadowSystemClock.advanceBy(Duration.ofMillis(2100));
		assertTrue(board.updateGameStatus());
		assertEquals(2, field("levelNow"));
		assertEquals(2, GamePreference.getCampaignLevel());
		assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
				.getInt("campaignLevel", 0));
		assertEquals(1, cell(6, 6));
		assertEquals(120, field("gameScore"));
	}

	@Test
	public void trackballMovesTheMalletEitherWayAndItsPressLaunches() {
		start(4 * 13 + 6, 1);
		// Two moves of +0.5 push the mallet right of 240, then -0.5 brings it back, and the
		// unlaunched ball keeps its x.
		board.onTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0.5f, 0, 0));
		board.onTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0.5f, 0, 0));
		float right = player.position.x;
		assertTrue(right > 240);
		board.onTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, -0.5f, 0, 0));
		assertTrue(player.position.x < right);
		assertEquals(player.position.x, puck.position.x, 0f);
		// A trackball press launches as the touch does.
		board.onTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(ReflectionHelpers.<Boolean>getField(board, "gameStart"));
		assertTrue(puck.velocity.y < 0);
	}
}
