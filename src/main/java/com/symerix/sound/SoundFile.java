package com.symerix.sound;

/**
 * Represents a sound file as offered by the SoundPool class.
 */
public class SoundFile 
{
	/**
	 * The sample id returned by SoundPool.load, not a stream id.
	 */
	private int id;
	private AudioStream audioStream;
	/**
	 * SoundPool returns 0 here when playback could not start.
	 */
	private int result;
	
	public SoundFile(int id) 
	{
		this.id = id;
	}
	
	/**
	 * Get the ID of the SoundFile as used by the SoundPool class.
	 * @return The sound ID.
	 */
	public int getId() 
	{
		return id;
	}
	
	/**
	 * Plays the SoundFile once through and then stops.
	 * If the sound library has been muted by RokonAudio.mute then nothing will be played.
	 * @return AudioStream generated or null.
	 */
	public AudioStream play() 
	{
		// Mute is checked only when play is called. Streams already playing keep going.
		if (RokonAudio.mute == true) 
		{
			return null;
		} 
		else 
		{
			// Priority 1, no loop, normal rate. The master volume is used for both channels.
			result = RokonAudio.singleton.getSoundPool().play(id, RokonAudio.singleton.getMasterVolume(), RokonAudio.singleton.getMasterVolume(), 1, 0, 1.0f);
			if (result != 0) 
			{
				audioStream = new AudioStream(result, false, RokonAudio.singleton.getMasterVolume());
				return audioStream;
			}
		}
		return null;
	}
	
	/**
	 * Plays the SoundFile in an endless loop until you stop it.
	 * If the sound library has been muted by RokonAudio.mute then nothing will be played.
	 * @return AudioStream generated or null.
	 */
	public AudioStream playContinuous() 
	{
		if (RokonAudio.mute == true) 
		{
			return null;
		} 
		else 
		{
			// Priority 0, and loop -1 repeats until the stream is stopped.
			int streamId = RokonAudio.singleton.getSoundPool().play(id, RokonAudio.singleton.getMasterVolume(), RokonAudio.singleton.getMasterVolume(), 0, -1, 1.0f);
			if (streamId != 0) 
			{
				audioStream = new AudioStream(streamId, true, RokonAudio.singleton.getMasterVolume());
				return audioStream;
			}
		}
		return null;
	}
	
	/**
	 * Stops the stream that this SoundFile last started, if any.
	 */
	public void stop() 
	{
		if (audioStream != null)
			RokonAudio.singleton.getSoundPool().stop(audioStream.getId());
	}
	
	/**
	 * Unloads the sound file from the SoundPool.
	 */
	public void unload() 
	{
		RokonAudio.singleton.getSoundPool().unload(id);
	}
}
