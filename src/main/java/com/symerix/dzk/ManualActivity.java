/*
 * Shows the scrollable how-to-play screen and slides it in on each resume. Background music
 * follows the activity: it stops on pause and restarts on resume unless music is muted.
 */
package com.symerix.dzk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;

import com.symerix.sound.AudioController;
import com.symerix.sound.SoundConstants;

public class ManualActivity extends Activity {

	private ScrollView mainLayout;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual);

		mainLayout = (ScrollView) findViewById(R.id.how_to_play);
		// Only the scroll bars are hidden; the view still scrolls.
		mainLayout.setHorizontalScrollBarEnabled(false);
		mainLayout.setVerticalScrollBarEnabled(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		AudioController.stopMusic();
	}

	@Override
	protected void onResume() {
		if (!AudioController.getInstance(this).isMuteMusic()) {
			AudioController.getInstance(this).playMusic(null, true);
		}
		Animation animatMoveFromRight = AnimationUtils.loadAnimation(this, R.layout.slide_in_main_menu);
		mainLayout.startAnimation(animatMoveFromRight);
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back plays the button sound and opens BlockActivity before finishing, then still passes
		// the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AudioController.getInstance(this).playSound(SoundConstants.BUTTON_PRESSED, false);
			Intent intent = new Intent(this, BlockActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
