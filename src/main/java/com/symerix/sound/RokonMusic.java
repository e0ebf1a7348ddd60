package com.symerix.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Music playing class, used to play ogg music.
 */
public class RokonMusic {
	/** Android MediaPlayer object, used to play the music */
	protected static MediaPlayer mediaPlayer;
	
	/**
	 * Set only when onPause stops music that was actually playing. This way onResume does not
	 * start music the game had paused itself.
	 */
	protected static boolean mustResume = false;
	
	/**
	 * Getter for the mediaPlayer object
	 * @return the MediaPlayer object
	 */
	public static MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}
	
	/**
	 * To be called in the Activity's onPause method to pause music that is playing
	 */
	public static void onPause(){
		if (RokonMusic.mediaPlayer != null) {
			if(RokonMusic.mediaPlayer.isPlaying()){
				RokonMusic.mediaPlayer.pause();
				mustResume = true;
			}
		}
	}
	
	/**
	 * To be called in the Activity's onResume method to continue music paused by onPause
	 */
	public static void onResume(){
		if (RokonMusic.mediaPlayer != null) {
			if(mustResume){
				RokonMusic.mediaPlayer.start();
				mustResume = false;
			}
		}
	}
	
	/**
	 * Pauses the music
	 */
	public static void pause() {
		if (RokonMusic.mediaPlayer != null) {
			RokonMusic.mediaPlayer.pause();
		}
	}
	
	/**
	 * Starts the playback of music
	 */
	public static void play() {
		if (RokonMusic.mediaPlayer != null) {
			RokonMusic.mediaPlayer.start();
		}
	}
	
	/**
	 * Loads the music file in shared assets directory to be processed by the mediaplayer.
	 * @param filePath Must be form of: sound/filename
	 * @param c Context to access operating system's assets.
	 */
	public static void play(String filePath, Context c) 
	{
		play(filePath, false, c);
	}
	
	/**
	 * Loads the music file in shared assets directory to be processed by the mediaplayer.
	 * @param filePath Must be form of: sound/filename
	 * @param looping Whether you want music to play in an infinite loop.
	 * @param c Context to access operating system's assets.
	 */
	public static void play(String filePath, boolean looping, Context c) 
	{
		// Creates the player only if it is absent. reset() returns it to idle, so a new source can
		// be set after earlier playback.
		RokonMusic.prepareMediaPlayer();
		try 
		{
			AssetFileDescriptor afd = c.getAssets().openFd(filePath);
			RokonMusic.mediaPlayer.reset();
			RokonMusic.mediaPlayer.setLooping(looping);
			// Offset and length are needed because an asset is a region inside a larger file.
			RokonMusic.mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			RokonMusic.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			afd.close();
			RokonMusic.mediaPlayer.prepare();
		} 
		catch (final IOException e) 
		{
			e.printStackTrace();
		} 
		catch (final IllegalStateException e) 
		{
			e.printStackTrace();
		} 
		catch (final Exception e)
		{
			e.printStackTrace();
		}
		RokonMusic.mediaPlayer.start();
	}
	
	/**
	 * To save calling again and again, check if it's null, and make if needed
	 */
	private static void prepareMediaPlayer() 
	{
		if (RokonMusic.mediaPlayer == null) 
		{
			RokonMusic.mediaPlayer = new MediaPlayer();
		}
	}
	/**
	 * Releases the MediaPlayer object removing it from RAM. A later call to
	 * {@link RokonMusic#play(String, boolean, Context)} creates a new one.
	 */
	public static void releasePlayer() {
		if (RokonMusic.mediaPlayer != null) {
			RokonMusic.mediaPlayer.release();
		}
		// A released player cannot be reused. Clearing the field makes the next play create a new
		// one.
		RokonMusic.mediaPlayer = null;
	}
	/**
	 * Stops the music.
	 */
	public static void stop() {
		if (RokonMusic.mediaPlayer != null) {
			RokonMusic.mediaPlayer.stop();
		}
	}
}
