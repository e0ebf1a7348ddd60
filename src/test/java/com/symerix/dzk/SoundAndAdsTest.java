/*
 * Exercises the audio controller singleton and the menu's interstitial ad under Robolectric,
 * reading private fields by reflection to see what was loaded, played or created. The tests share
 * AudioController._INSTANCE through getInstance, so mute flags set earlier in a test change what
 * later calls do. One test clears _INSTANCE so the next getInstance builds a fresh controller, and
 * then expects its volume and mute flags to match what was saved. The Pool shadow replaces
 * SoundPool.stop only in the test that names it in @Config, and its static list has to be cleared
 * before use.
 */
package com.symerix.dzk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import com.baidu.appx.BDInterstitialAd;
import com.symerix.sound.AudioController;
import com.symerix.sound.AudioStream;
import com.symerix.sound.RokonAudio;
import com.symerix.sound.RokonMusic;
import com.symerix.sound.SoundFile;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundAndAdsTest extends Host {

	/**
	 * Looks up the SoundFile for an id in the singleton's private soundMap and returns its private
	 * audioStream field; the tests treat null as the sound not having been played.
	 */
	private static Object stream(int id) {
		Map<Integer, SoundFile> sounds = ReflectionHelpers.getField(AudioController._INSTANCE, "soundMap");
		return ReflectionHelpers.getField(sounds.get(id), "audioStream");
	}

	@Test
	public void everyEffectLoadsAndPlaysThroughTheSoundPoolUnlessMuted() {
		AudioController audio = AudioController.getInstance(RuntimeEnvironment.getApplication());
		Map<Integer, SoundFile> sounds = ReflectionHelpers.getField(audio, "soundMap");
		// Covers ids 2 through 18 except 6, sixteen entries in all, so getInstance has to have
		// filled each of them.
		for (int id = 2; id <= 18; id++) {
			if (id != 6) {
				assertNotNull("sound " + id, sounds.get(id));
			}
		}
		audio.playSound(2, false);
		assertNotNull(stream(2));
		// After muteSound(true), playSound must create no stream, so id 3, which this test has not
		// played before, keeps a null audioStream.
		audio.muteSound(true);
		audio.playSound(3, false);
		assertNull(stream(3));
	}

	/** Records the stream ids that the pool is told to stop. */
	@Implements(SoundPool.class)
	public static class Pool extends ShadowSoundPool {
		/**
		 * Static so the test can read what the shadowed pool recorded; it outlives a single test,
		 * hence the clear before each use.
		 */
		static final List<Integer> stopped = new ArrayList<>();

		@Implementation
		protected void stop(int streamID) {
			stopped.add(streamID);
		}
	}

	@Test
	@Config(shadows = Pool.class)
	public void aLoopedEffectStopsByItsStreamAndDeallocReleasesThePool() {
		Pool.stopped.clear();
		AudioController audio = AudioController.getInstance(RuntimeEnvironment.getApplication());
		audio.playSound(2, true);
		audio.stopSound(2);
		// The looped sound must be stopped by the exact id its AudioStream holds: the list has to
		// equal a one-element list, so a second stop call or another id fails.
		assertEquals(List.of(((AudioStream) stream(2)).getId()), Pool.stopped);
		audio.dealloc();
		// dealloc must leave the shared RokonAudio singleton with no sound pool.
		assertNull(RokonAudio.singleton.getSoundPool());
	}

	@Test
	public void eachScreenPlaysMusicOnResumeStopsItOnPauseAndMutingAndVolumeSurviveANewStart() {
		Class<?>[] screens = { BlockActivity.class, SettingActivity.class, ScoreActivity.class, ManualActivity.class };
		// setup runs create, start and resume, so music must be playing after resume, and after
		// pause the player must be gone (null), not merely paused.
		for (Class<?> screen : screens) {
			@SuppressWarnings("unchecked")
			ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) screen).setup();
			assertTrue(screen.getSimpleName(), RokonMusic.getMediaPlayer().isPlaying());
			c.pause();
			assertNull(screen.getSimpleName(), RokonMusic.getMediaPlayer());
		}
		// Muting and the 0.5 volume are stored before the controller is dropped, so the checks
		// below show they come back on a new start rather than staying in memory.
		AudioController.getInstance(RuntimeEnvironment.getApplication()).muteMusic(true);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putFloat("soundVolume", 0.5f).commit();

		// Clearing the singleton makes getInstance build a new controller, as on a fresh app
		// start.
		AudioController._INSTANCE = null;
		ActivityController<BlockActivity> menu = Robolectric.buildActivity(BlockActivity.class).setup();
		assertEquals(0.5f, AudioController.getInstance(menu.get()).getSoundVolume(), 0f);
		assertTrue(AudioController.getInstance(menu.get()).isMuteMusic());
		assertTrue(AudioController.getInstance(menu.get()).isMuteSound());
		// With music muted, resuming the new menu must create no player.
		assertNull(RokonMusic.getMediaPlayer());
		AudioController.getInstance(menu.get()).playSound(2, false);
		assertNull(stream(2));
	}

	@Test
	public void menuShowsNoAdWithoutTheOnlineParameter() {
		BlockActivity menu = Robolectric.buildActivity(BlockActivity.class).setup().get();
		// With no kept online parameter getConfigParams returns the empty string, and the menu
		// then creates no interstitial.
		assertEquals("", MobclickAgent.getConfigParams(menu, "ad"));
		assertNull(ReflectionHelpers.getField(menu, "appxInterstitialAdView"));
	}

	@Test
	public void onlineParameterAdOneMakesAnInterstitialWhoseLoadFails() {
		// Writes straight into the preferences file that MobclickAgent.getConfigParams reads; the
		// padded value must still count as 1.
		RuntimeEnvironment.getApplication().getSharedPreferences(MobclickAgent.ONLINE_CONFIG, Context.MODE_PRIVATE)
				.edit().putString("ad", " 1 ").commit();
		BlockActivity menu = Robolectric.buildActivity(BlockActivity.class).setup().get();
		BDInterstitialAd ad = ReflectionHelpers.getField(menu, "appxInterstitialAdView");
		assertNotNull(ad);
		// loadAd reports failure to its listener and isLoaded always returns false, so the ad
		// exists but is never loaded; the log check shows the menu's listener logged that failure
		// under the AppX_Interstitial tag.
		assertFalse(ad.isLoaded());
		assertTrue(ShadowLog.getLogsForTag("AppX_Interstitial").stream().anyMatch(l -> l.msg.equals("load failure")));
	}
}
