/*
 * Drives the main menu activity through Robolectric as a user would, then checks which screen it
 * starts, whether it finishes and how the music volume moves. The user's input is button clicks,
 * the back key and the volume keys. Each test builds a fresh menu with start() on top of the
 * per-test reset in the Host base.
 */
package com.symerix.dzk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;

import com.symerix.ad.AdsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BlockActivityTest extends Host {

	private BlockActivity start() {
		// setup() takes the activity through create, start and resume, so its views and the
		// bitmaps it loads exist before a test reads them.
		ActivityController<BlockActivity> c = Robolectric.buildActivity(BlockActivity.class).setup();
		return c.get();
	}

	@Test
	public void menuLoadsTheGameBitmapsAndEachButtonOpensItsScreen() {
		BlockActivity menu = start();
		// Building the menu fills the static Textures fields: a brick bitmap 34 pixels wide and a
		// background 800 high.
		assertNotNull(Textures.game_bg);
		assertEquals(34, Textures.game_brick_a.getWidth());
		assertEquals(800, Textures.game_bg.getHeight());
		Class<?>[] screens = { SettingActivity.class, ScoreActivity.class, ManualActivity.class };
		int[] buttons = { R.id.button_play, R.id.button_score, R.id.button_manual };
		// buttons[i] must start screens[i]; getNextStartedActivity takes each recorded start off
		// the queue, so every pass reads only the intent its own click produced.
		for (int i = 0; i < buttons.length; i++) {
			assertTrue(((Button) menu.findViewById(buttons[i])).performClick());
			assertEquals(screens[i].getName(),
					shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void backShowsTheExitDialogWhoseYesFinishesAndWhoseNoStays() {
		BlockActivity menu = start();
		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// No closes the dialog, and idle runs what the click posted, so the menu must still be
		// running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(menu.isFinishing());

		// A second back opens a new dialog, and its Yes finishes the menu once the main looper has
		// run.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void volumeKeysStepTheMusicByTwoWithinZeroToTheMaximum() {
		BlockActivity menu = start();
		AudioManager audio = (AudioManager) menu.getSystemService(Context.AUDIO_SERVICE);
		// One up step from 14 must stop on the maximum, and one down step from there lands two
		// below it.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 14, 0);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		menu.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// From 1, a down step of two must stop at 0.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		menu.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void adsMayBePushedOnceTheirBeginDateHasPassed() {
		// Only asserts that AdsManager.checkCanPush allows pushing now.
		assertTrue(AdsManager.checkCanPush());
	}
}
