package com.symerix.sound;

/**
 * Wraps a stream id returned by SoundPool.play. The fields record what was last sent to the pool
 * and are never read back from it.
 */
public class AudioStream {
	private int id;
	private float rate;
	private boolean continuous;
	private boolean paused;
	private float volume;

	/**
	 * Rate starts at 1.0f, which is normal speed.
	 */
	public AudioStream(int id, boolean continuousStatus, float vol) 
	{
		this.id = id;
		continuous = continuousStatus;
		volume = vol;
		rate = 1.0f;
	}
	/**
	 * Gets the AudioStream ID as used by SoundPool.
	 * @return AudioStream ID.
	 */
	public int getId() 
	{
		return id;
	}
	/**
	 * Gets the pitch rate of the AudioStream as used by SoundPool.
	 * @return float Value of pitch rate in range 0.5f to 2.0f. Default is 1.0f.
	 */
	public float getRate() 
	{
		return rate;
	}
	/**
	 * Gets the volume to play the AudioStream at.
	 * @return Float value between 0.0 (silent) and 1.0 (loud).
	 */
	public float getVolume() 
	{
		return volume;
	}
	/**
	 * Finds out if the AudioStream is continuous or not (if it loops back onto itself).
	 * @return true if the AudioStream is continuous.
	 */
	public boolean isContinuous() 
	{
		return continuous;
	}
	/**
	 * Finds out if the AudioStream is currently paused.
	 * @return true if paused.
	 */
	public boolean isPaused() 
	{
		return paused;
	}
	/**
	 * Pauses the AudioStream. It can be resumed if needed.
	 */
	public void pause() 
	{
		paused = true;
		// Every control call goes through RokonAudio.singleton. A RokonAudio must exist and its
		// pool must still be live.
		RokonAudio.singleton.getSoundPool().pause(id);
	}
	/**
	 * Resumes a AudioStream which has been paused.
	 */
	public void resume() 
	{
		paused = false;
		RokonAudio.singleton.getSoundPool().resume(id);
	}
	/**
	 * Modifies the looping status.
	 * @param status Flag used as parameter in setLoop call.
	 */
	public void setContinuous(boolean status) 
	{
		if (status == true) 
		{
			// A loop count of -1 repeats forever. 0 stops after the current pass.
			RokonAudio.singleton.getSoundPool().setLoop(id, -1);
		} 
		else 
		{
			RokonAudio.singleton.getSoundPool().setLoop(id, 0);
		}
		continuous = status;
	}
	/**
	 * Sets the pitch rate of the AudioStream.
	 * @param newRate New rate within range 0.5f and 2.0f. Default is 1.0f.
	 */
	public void setRate(float newRate) 
	{
		rate = newRate;
		RokonAudio.singleton.getSoundPool().setRate(id, rate);
	}
	/**
	 * Sets the volume to play the AudioStream at.
	 * @param newVolume Value from 0.0 (silent) to 1.0 (loud).
	 */
	public void setVolume(float newVolume) 
	{
		volume = newVolume;
		RokonAudio.singleton.getSoundPool().setVolume(id, volume, volume);
	}
	/**
	 * Stops the AudioStream.
	 */
	public void stop() 
	{
		RokonAudio.singleton.getSoundPool().stop(id);
	}
}
