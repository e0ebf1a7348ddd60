/*
 * Stand-in for Umeng's analytics agent: its online-parameter server can't be reached, so there is
 * nothing to update from. It keeps the online parameters it last had in the app's shared
 * preferences and answers "" for one it lacks; pause and resume record nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	/** The shared preferences file that holds the kept online parameters. */
	public static final String ONLINE_CONFIG = "umeng_online_config";

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** No server to update from: the kept parameters stay as they are. */
	public static void updateOnlineConfig(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(ONLINE_CONFIG, Context.MODE_PRIVATE).getString(key, "");
	}
}
