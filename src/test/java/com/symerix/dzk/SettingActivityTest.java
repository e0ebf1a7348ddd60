/*
 * Drives the level picker that Play opens from the main menu. It covers which levels open the
 * game, the difficulty buttons, the panel head, the sound button and the hardware keys. Choices
 * are checked in the settings and default shared preferences and in the resource each button's
 * background was made from. A second picker is then built to see them come back.
 */
package com.symerix.dzk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.symerix.sound.AudioController;
import com.symerix.sound.RokonMusic;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends Host {

	/** Play on the main menu, as a user opens the level picker. */
	private ActivityController<SettingActivity> open() {
		BlockActivity menu = Robolectric.buildActivity(BlockActivity.class).setup().get();
		menu.findViewById(R.id.button_play).performClick();
		Intent play = shadowOf(menu).getNextStartedActivity();
		// Building from the menu's own intent gives the picker the same start a user's click does.
		return Robolectric.buildActivity(SettingActivity.class, play).setup();
	}

	private static int background(View v) {
		// Reads a button's state as the drawable id its background was created from.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@SuppressWarnings("unchecked")
	private static int rowImage(ListView list, int level) {
		// Each row is a map whose ItemImage holds the drawable id shown for that level.
		return (Integer) ((Map<String, Object>) list.getItemAtPosition(level)).get("ItemImage");
	}

	@Test
	public void unlockedLevelsOpenTheGameAndLockedOnesDoNothing() {
		// Campaign level 3, as the clicks below show, opens levels up to 3 and not 4.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
				.edit().putInt("campaignLevel", 3).commit();
		SettingActivity setting = open().get();
		ListView list = setting.findViewById(R.id.listView);
		// 50 level rows once headers and footers are left out of the count.
		assertEquals(50, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Levels 1 to 3 alternate between two images and levels from 4 on between two others.
		assertEquals(R.drawable.menu_ba, rowImage(list, 1));
		assertEquals(R.drawable.menu_aa, rowImage(list, 2));
		assertEquals(R.drawable.menu_ba, rowImage(list, 3));
		assertEquals(R.drawable.menu_ab, rowImage(list, 4));
		assertEquals(R.drawable.menu_bb, rowImage(list, 5));

		// A locked row starts nothing and leaves the picker open.
		list.performItemClick(null, 4, 4);
		assertNull(shadowOf(setting).getNextStartedActivity());
		assertFalse(setting.isFinishing());

		// Position 3 starts the game, saves selectedLevel 3 and finishes the picker.
		list.performItemClick(null, 3, 3);
		assertEquals(GameActivity.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertEquals(3, setting.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("selectedLevel", 0));
		assertTrue(setting.isFinishing());
	}

	@Test
	public void difficultyButtonsSaveTheirLevelAndShowTheChoiceAgainOnANewScreen() {
		SettingActivity setting = open().get();
		Button easy = setting.findViewById(R.id.level_easy);
		Button medium = setting.findViewById(R.id.level_medium);
		Button hard = setting.findViewById(R.id.level_hard);
		// Medium shows chosen by default.
		assertEquals(R.drawable.medium_b, background(medium));

		// Hard saves 3 and turns medium back to its plain image; easy then saves 1 and does the
		// same to hard.
		hard.performClick();
		assertEquals(3, setting.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("levelDifficulty", 0));
		assertEquals(R.drawable.hard_b, background(hard));
		assertEquals(R.drawable.medium_a, background(medium));
		easy.performClick();
		assertEquals(1, GamePreference.getLevelDifficulty());
		assertEquals(R.drawable.easy_b, background(easy));
		assertEquals(R.drawable.hard_a, background(hard));

		// Built without the menu's intent, a new picker still shows easy, read from the
		// preferences.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(R.drawable.easy_b, background(again.findViewById(R.id.level_easy)));
		assertEquals(1, again.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("levelDifficulty", 0));
	}

	@Test
	public void headTogglesTheDifficultyPanel() {
		SettingActivity setting = open().get();
		View panel = setting.findViewById(R.id.level_layout);
		Button head = setting.findViewById(R.id.setting_head);
		// Each head click flips the panel between GONE and VISIBLE and the head image with it.
		head.performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(R.drawable.setting_head_a, background(head));
		head.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(R.drawable.setting_head_b, background(head));
	}

	@Test
	public void soundButtonMutesAndUnmutesMusicAndSoundKeptInThePreferences() {
		SettingActivity setting = open().get();
		Button sound = setting.findViewById(R.id.sound_on);
		// Music plays on the picker; one click mutes both music and sound in the default
		// preferences and drops the player.
		assertTrue(RokonMusic.getMediaPlayer().isPlaying());
		sound.performClick();
		assertEquals(R.drawable.sound_close, background(sound));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(setting).getBoolean("musicMute", false));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(setting).getBoolean("soundMute", false));
		assertNull(RokonMusic.getMediaPlayer());

		// Clearing the audio singleton makes the next picker read the mute state afresh, as a new
		// process would.
		AudioController._INSTANCE = null;
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Button soundAgain = again.findViewById(R.id.sound_on);
		assertEquals(R.drawable.sound_close, background(soundAgain));
		assertNull(RokonMusic.getMediaPlayer());
		// Unmuting restores the image and starts the music again.
		soundAgain.performClick();
		assertEquals(R.drawable.sound, background(soundAgain));
		assertFalse(AudioController.getInstance(again).isMuteSound());
		assertTrue(RokonMusic.getMediaPlayer().isPlaying());
	}

	@Test
	public void volumeKeysStepTheMusicAndBackOpensTheMainMenu() {
		SettingActivity setting = open().get();
		AudioManager audio = (AudioManager) setting.getSystemService(Context.AUDIO_SERVICE);
		// Each key steps by two: 4 goes to 6 and back to 4, and up from 14 stops at the maximum.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
		setting.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		setting.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 14, 0);
		setting.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Back is consumed, starts the main menu and finishes the picker.
		assertTrue(setting.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(BlockActivity.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertTrue(setting.isFinishing());
	}
}
