package com.symerix.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Audio library that loads samples into a SoundPool and plays them as
 * needed at higher levels.
 */
public class RokonAudio 
{
	/** The maximum sounds allowed to be loaded in at any one time.*/
	public static final int MAX_SOUNDS = 50;
	/** The maximum streams the SoundPool plays at once.*/
	public static final int MAX_STREAMS = 5;
	/** Holds the SoundPool which manages all the SoundFiles.*/
	private SoundPool soundPool;
	/** Holds the volume of all the sounds in the library.*/
	private float masterVolume;
	/** Singleton reference to the current RokonAudio class in use.*/
	public static RokonAudio singleton;
	/** Used internally to mute all sound.*/
	public static boolean mute = false;
	
	/**
	 * Fixed table of loaded samples. Once all 50 slots are filled, createSoundFile returns null.
	 */
	private SoundFile[] soundArr = new SoundFile[MAX_SOUNDS];
	
	/**
	 * Creates the SoundPool and registers this instance as the singleton.
	 */
	public RokonAudio() 
	{
		// The newest instance replaces the singleton. Existing SoundFile and AudioStream objects
		// then address the new pool, where their ids were never loaded.
		singleton = this;
		// At most 5 sounds play at once, on the music stream. The last argument is the sample-rate
		// converter quality.
		soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
		masterVolume = 1.0f;
	}

	/**
	 * Creates a SoundFile object by loading in the sound file from the assets and preparing it for use.
	 * @param filePath Path within the assets, in the form: sound/filename
	 * @param context Activity Context
	 * @return The SoundFile loaded into memory or null if couldn't do it.
	 */
	public SoundFile createSoundFile(String filePath, Context context) 
	{
		try 
		{
			// Make it
			SoundFile sf = null;
		
			// Call SoundPool
			// The pool keeps its own copy of the descriptor, so ours is closed after the load.
			AssetFileDescriptor afd = context.getAssets().openFd(filePath);
			int id = soundPool.load(afd, 0);
			afd.close();
			sf = new SoundFile(id);
		
			// Add it to the array in the last free slot
			int f = -1;
			// There is no break, so f ends on the highest free slot and the table fills from the
			// end.
			for (int x=0;x<MAX_SOUNDS;x++) 
			{
				if (soundArr[x] == null)
					f = x;
			}
		
			// None?
			if (f == -1) 
			{
				// When the table is full, the sample stays loaded in the pool but no SoundFile is
				// returned.
				return null;
			}
		
			soundArr[f] = sf;
		
			//Now return the sound file
			return sf;
		}
		catch (final Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Cleans up the SoundPool and Samples.
	 */
	public void destroy() 
	{
		for (int x=0;x<MAX_SOUNDS;x++) 
		{
			if (soundArr[x] != null)
				soundArr[x].unload();
		}
		soundPool.release();
		soundPool = null;
	
	}
	
	/**
	 * Gets the master sound volume.
	 * @return Float value from 0.0 to 1.0.
	 */
	public float getMasterVolume() 
	{
		return masterVolume;
	}
	
	/**
	 * Returns the SoundPool attached to the library.
	 * @return The SoundPool attached to the library.
	 */
	public SoundPool getSoundPool() 
	{
		return soundPool;
	}
	
	/**
	 * Returns the sounds loaded into the library.
	 * @return The SoundFile array of sounds loaded into the library.
	 */
	public SoundFile[] getSounds() 
	{
		return soundArr;
	}
	
	/**
	 * Finds out if the SoundPool has been muted or not.
	 * @return true if the SoundPool is muted.
	 */
	public boolean isMuted() 
	{
		return mute;
	}
	
	/**
	 * Mutes the library; further play calls are skipped. You can unmute if required.
	 */
	public void mute() 
	{
		mute = true;
	}
	
	/**
	 * Removes all the SoundFiles loaded into the library. Use this if you need to clean up sounds.
	 */
	public void removeAllSoundFiles() 
	{
		for (int x=0;x<MAX_SOUNDS;x++) 
		{
			soundArr[x] = null;
		}
		soundPool.release();
	}
	
	/**
	 * Removes a SoundFile from the library.
	 * @param sound SoundFile to remove.
	 */
	public void removeSoundFile(SoundFile sound) 
	{
		soundPool.unload(sound.getId());
		for (int x=0;x<MAX_SOUNDS;x++) 
		{
			if (soundArr[x] != null)
			{
				// SoundFile does not override equals, so this matches the same object only.
				if (soundArr[x].equals(sound)) 
				{
					soundArr[x] = null;
				}
			}
		}
	}
	
	/**
	 * Sets the volume for the sounds.
	 * @param newVolume New volume in range 0.0f (silent) and 1.0f (full volume).
	 */
	public void setMasterVolume(float newVolume) 
	{
		// Only stored here. SoundFile reads it on each play, so streams already playing keep their
		// old volume.
		masterVolume = newVolume;
	}
	
	/**
	 * Unmutes the SoundPool again.
	 */
	public void unmute() 
	{
		mute = false;
	}
}
