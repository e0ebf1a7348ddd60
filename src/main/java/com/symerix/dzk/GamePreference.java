/*
 * Caches game settings in static fields backed by the private "settings" shared-preferences file.
 * init must be called first: it loads player name, campaign level, selected level and difficulty,
 * falling back to Unknown, 1, 1 and 2, and stores the context the setters need. Each setter
 * updates its cached value and then writes it back; the getters only read the cache.
 */
package com.symerix.dzk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class GamePreference {
	private static Context context;
	private static final String settingFile = "settings";
	private static int mCampaignLevel = 1;
	private static int mLevelDifficulty = 2;
	private static String mPlayerName = "Unknown";
	private static int mSelectedLevel = 1;

	public static int getCampaignLevel() {
		return mCampaignLevel;
	}

	public static int getLevelDifficulty() {
		return mLevelDifficulty;
	}

	public static String getPlayerName() {
		return mPlayerName;
	}

	public static int getSelectLevel() {
		return mSelectedLevel;
	}

	public static void init(Context c) {
		// MODE_PRIVATE keeps the preferences file readable only by this app.
		SharedPreferences preferences = c.getSharedPreferences(settingFile, Context.MODE_PRIVATE);
		mPlayerName = preferences.getString("player", "Unknown");
		mCampaignLevel = preferences.getInt("campaignLevel", 1);
		mSelectedLevel = preferences.getInt("selectedLevel", 1);
		mLevelDifficulty = preferences.getInt("levelDifficulty", 2);
		context = c;
	}

	public static void setCampaignLevel(int i) {
		mCampaignLevel = i;
		SharedPreferences preferences = context.getSharedPreferences(settingFile,
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("campaignLevel", i);
		// commit writes synchronously and returns only once the value is stored, so it persists
		// even if the app exits right after.
		editor.commit();
	}

	public static void setLevelDifficulty(int i) {
		mLevelDifficulty = i;
		SharedPreferences preferences = context.getSharedPreferences(settingFile,
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("levelDifficulty", i);
		editor.commit();
	}

	public static void setPlayerName(String s) {
		mPlayerName = s;
		SharedPreferences preferences = context.getSharedPreferences(settingFile,
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("player", mPlayerName);
		editor.commit();
	}

	public static void setSelectLevel(int i) {
		mSelectedLevel = i;
		SharedPreferences preferences = context.getSharedPreferences(settingFile,
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("selectedLevel", i);
		editor.commit();
	}
}
