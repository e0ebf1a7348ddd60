/*
 * Reads level layouts from the levels.txt asset, one line per level.
 */
package com.symerix.dzk;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;

public class LevelManager {

	private Context context;

	public LevelManager(Context context) {
		this.context = context;
	}

	public String loadData(int level) {
		int count = 0;
		String data = null;
		try {
			DataInputStream input = new DataInputStream(context.getAssets().open("levels.txt"));
			String line;
			// Lines count from 1, so level 1 returns the first line; a level past the end of the
			// file, or a file that cannot be read, yields null.
			while ((line = input.readLine()) != null) {
				count++;
				if (count == level) {
					data = line;
					break;
				}
			}
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
			Log.w("tag", "Open levels.txt error");
		}

		return data;
	}

}
