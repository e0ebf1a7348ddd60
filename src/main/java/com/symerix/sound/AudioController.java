/*
 * Owns the game's audio: short effects in a RokonAudio pool looked up by SoundConstants ids,
 * background music through the static RokonMusic player, and mute and volume settings kept in the
 * default SharedPreferences. getInstance builds a single instance, whose constructor restores the
 * saved settings and loads every effect from assets under sound/. playSound, stopSound and the
 * setters then act on that shared state. The static music methods work on the player directly, and
 * the firstBlood flag keeps playMusic from restarting music it has already started.
 */
package com.symerix.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

public class AudioController
{
	public static AudioController	_INSTANCE		= null;

	private Map<Integer, SoundFile>	soundMap;

	/**
	 * Asset path, relative to the assets folder, that playMusic hands to RokonMusic.
	 */
	private String					backgroundMusic	= "sound/background.ogg";

	private RokonAudio				audio;
	private boolean					isMusicMute;
	private float					musicVolume	= 1f;
	private Context					context;
	/**
	 * Static so that stopMusic can clear it. It is true from a playMusic start until stopMusic,
	 * muteMusic(true) or a new instance resets it.
	 */
	private static boolean			firstBlood;

	/**
	 * Preference keys. The saved values survive restarts and are read back in the constructor and
	 * in the isMute getters.
	 */
	private static final String		MUSIC_MUTE		= "musicMute";
	private static final String		MUSIC_VOLUME	= "musicVolume";
	private static final String		SOUND_MUTE		= "soundMute";
	private static final String		SOUND_VOLUME	= "soundVolume";

	public static AudioController getInstance(Context ctx)
	{
		if (_INSTANCE == null && ctx != null)
		{
			_INSTANCE = new AudioController(ctx);
		}
		return _INSTANCE;
	}

	private AudioController(Context ctx)
	{
		audio = new RokonAudio();
		context = ctx;
		firstBlood = false;
		mPreference = PreferenceManager.getDefaultSharedPreferences(ctx);
		isMusicMute = mPreference.getBoolean(MUSIC_MUTE, false);
		audio.setMasterVolume(mPreference.getFloat(SOUND_VOLUME, 1f));
		musicVolume = mPreference.getFloat(MUSIC_VOLUME, 1f);

		// Parallel to path: the id at index i is bound to the file at index i, so both arrays must
		// keep the same length and order.
		int id[] = { SoundConstants.BUTTON_PRESSED, SoundConstants.GAME_GOAL,
				SoundConstants.GAME_OVER, SoundConstants.EAT_ENERGE, SoundConstants.KICK_EDGE,
				SoundConstants.LOSE_THE_BALL, SoundConstants.SOUND_A, SoundConstants.SOUND_B,
				SoundConstants.SOUND_C, SoundConstants.SOUND_D, SoundConstants.SOUND_E, SoundConstants.SOUND_F, SoundConstants.SOUND_G,
				SoundConstants.SOUND_H, SoundConstants.SOUND_I, 
				SoundConstants.UNBREAKABLE
				 };
		String path[] = { "button_pressed.ogg", "completed.ogg",
				"game_over.ogg", "eat.ogg", "kick_edge.ogg",
				"lose_the_ball.ogg" , "sound_a.ogg", "sound_b.ogg", 
				"sound_c.ogg", "sound_d.ogg", "sound_e.ogg", "sound_f.ogg",
				"sound_g.ogg", "sound_h.ogg", "sound_i.ogg", "unbreakable.ogg" };
		loadSounds(id, path);
		// Stores the saved volume again, so a first run saves the default.
		setSoundVolume(audio.getMasterVolume());
		// Read after setSoundVolume, whose unmute would otherwise drop the saved flag.
		RokonAudio.mute = mPreference.getBoolean(SOUND_MUTE, false);
	}

	public static void pauseMusic()
	{
		RokonMusic.pause();
	}

	public static void resumeMusic()
	{
		RokonMusic.play();
	}

	/**
	 * Releasing the player and clearing firstBlood lets the next playMusic create a fresh player
	 * and start playback again.
	 */
	public static void stopMusic(){
		firstBlood = false;
		RokonMusic.releasePlayer();
	}
	
	/**
	 * A null at any step, such as audio already being null after an earlier dealloc, skips the
	 * remaining steps and is only logged.
	 */
	public void dealloc()
	{
		try
		{
			audio.destroy();
			RokonMusic.stop();
			RokonMusic.releasePlayer();
			soundMap.clear();
			audio = null;
			soundMap = null;
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
	}

	public float getMusicVolume()
	{
		return musicVolume;
	}

	public float getSoundVolume()
	{
		return audio.getMasterVolume();
	}

	/**
	 * Reads the stored flag, not the isMusicMute field; the two agree because muteMusic writes
	 * both.
	 */
	public boolean isMuteMusic()
	{
		return mPreference.getBoolean(MUSIC_MUTE, false);
	}

	public boolean isMuteSound()
	{
		return mPreference.getBoolean(SOUND_MUTE, false);
	}

	/**
	 * Builds a new map on each call, replacing the old one. A repeated id keeps the later file,
	 * and an id whose load returned null is skipped later by playSound.
	 */
	public void loadSounds(int[] id, String[] path)
	{
		int len = id.length;
		soundMap = new HashMap<Integer, SoundFile>(len);
		for (int i = 0; i < len; i++)
		{
			soundMap.put(id[i],
					audio.createSoundFile("sound/" + path[i], context));
		}
	}

	/**
	 * Muting or unmuting music does the same to sound effects. Unmuting does not restart music;
	 * playMusic has to be called again.
	 */
	public void muteMusic(boolean mute)
	{
		if(mute){
			firstBlood = false;
			RokonMusic.stop();
			RokonMusic.releasePlayer();
		}
		
		muteSound(mute);
		isMusicMute = mute;
		mPreference.edit().putBoolean(MUSIC_MUTE, mute).commit();
	}

	public void muteSound(boolean mute)
	{
		RokonAudio.mute = mute;
		mPreference.edit().putBoolean(SOUND_MUTE, mute).commit();
	}

	public void playMusic(String path, boolean loop)
	{
		// Returns early while music is muted or while music it started is still flagged, so
		// repeated calls don't restart the track.
		if (isMusicMute == true || firstBlood == true)
			return;
		firstBlood = true;
		RokonMusic.stop();
		RokonMusic.play(backgroundMusic, loop, context);
		// getMediaPlayer is non-null here because play creates the player when none exists.
		RokonMusic.getMediaPlayer().setVolume(musicVolume, musicVolume);
	}

	public void playSound(int id, boolean loop)
	{
		if (soundMap != null)
		{
			SoundFile soundFile = soundMap.get(id);
			if (soundFile != null)
			{
				if (loop == true)
				{
					soundFile.playContinuous();
				}
				else
				{
					soundFile.play();
				}
			}
		}
	}

	/**
	 * The volume is stored even when it mutes: below 0.1 all effects are muted, so 0.05 is silent
	 * while 0.1 plays at that level.
	 */
	public void setSoundVolume(float f)
	{
		audio.setMasterVolume(f);
		mPreference.edit().putFloat(SOUND_VOLUME, f).commit();
		if (f < 0.1f)
		{
			audio.mute();
		}
		else
		{
			audio.unmute();
		}
	}

	/**
	 * Acts only on the stream this sound's SoundFile started most recently.
	 */
	public void stopSound(int id)
	{
		SoundFile sf = soundMap.get(id);
		sf.stop();
	}
	/**
	 * Default preferences of the Context given at construction; every setter commits to it
	 * immediately.
	 */
	SharedPreferences mPreference;
}
