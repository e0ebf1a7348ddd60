/*
 * Hosts the game screen: it creates the game data, level manager and a banner ad, hands the data
 * to the game view on each resume, and ends play through gameOver. gameOver is reached either from
 * the exit dialog's positive button or from the game loop thread, which posts a GAME_OVER message
 * so the work runs on the thread that created the handler. A positive score is stored through the
 * score-rank content provider before the screen returns to SettingActivity. Music stops on pause
 * and restarts on resume unless muted.
 */
package com.symerix.dzk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.baidu.appx.BDBannerAd;
import com.symerix.sound.AudioController;
import com.symerix.sound.SoundConstants;

public class GameActivity extends Activity {

	/**
	 * Public and static, so it is reachable without an activity reference; each onCreate replaces
	 * it with a new instance.
	 */
	public static LevelManager mLevelManager;
	private GameView mGameView;
	private GameData mGameData;
	private final int GAME_OVER = 1;
	private MyStuffHandler mHandler;

	private AudioManager mAudioManager;

	// 退出提示框
	public static final int DIALOG_EXIT_THE_APPLICATION = 10002;

	public void toStart() {
		// do nothing
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AudioController.getInstance(GameActivity.this).playSound(SoundConstants.BUTTON_PRESSED, false);
			// Back never leaves directly: it shows the exit confirmation and consumes the key.
			showDialog(DIALOG_EXIT_THE_APPLICATION);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			super.onKeyDown(keyCode, event);
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int index = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Volume keys move the music stream two steps per press; for example, at volume 1 a
			// press down gives -1, which is clamped to 0.
			index = index - 2;
			if (index < 0)
				index = 0;
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index,
					AudioManager.FLAG_PLAY_SOUND);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			super.onKeyDown(keyCode, event);
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int index = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			index = index + 2;
			// Capped at the stream's own maximum.
			int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			if (index > max)
				index = max;
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index,
					AudioManager.FLAG_PLAY_SOUND);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 退出确认框的按钮监听，确认时结束游戏并记录得分
	 */
	private DialogInterface.OnClickListener cancelOnClick = new DialogInterface.OnClickListener() {

		// The negative button does nothing, so the dialog just closes and the game is left as it
		// was.
		public void onClick(DialogInterface dialog, int which) {

		}
	};
	private DialogInterface.OnClickListener postiviteOnClick = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			// Confirming exit ends the game at once, saving the score if it is positive.
			gameOver();
		}
	};

	/**
	 * 存入“退出程序”的确认框.
	 * */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only the exit id yields a dialog; any other id returns null.
		switch (id) {
		case DIALOG_EXIT_THE_APPLICATION:
			dialog = new AlertDialog.Builder(GameActivity.this)// 为对话框设定参数
					.setTitle(R.string.exit_the_application_title).setMessage(
							R.string.exit_the_application_message)
					.setPositiveButton(R.string.exit_the_application_yes, postiviteOnClick)
					.setNegativeButton(R.string.exit_the_application_no, cancelOnClick).create();
			break;
		}
		return dialog;

	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_EXIT_THE_APPLICATION: {
			// 在这里把onCreateDialog中需要再次调用的删除，然后重新设置
			removeDialog(id);
			new AlertDialog.Builder(GameActivity.this)// 为对话框设定参数
					.setTitle(R.string.exit_the_application_title).setMessage(
							R.string.exit_the_application_message)
					.setPositiveButton(R.string.exit_the_application_yes, postiviteOnClick)
					.setNegativeButton(R.string.exit_the_application_no, cancelOnClick).create();
			break;
		}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		toStart();

		mGameData = new GameData();
		mLevelManager = new LevelManager(this);
		// The handler binds to the thread running onCreate, which is therefore the thread gameOver
		// runs on when the loop signals.
		mHandler = new MyStuffHandler();

		BDBannerAd bannerAd = new BDBannerAd(this, "YOUR_API_KEY",
				"YOUR_AD_PLACE_ID");

		bannerAd.setAdListener(new BDBannerAd.BannerAdListener() {
			String TAG = "AppX_BannerAd";

			@Override
			public void onAdvertisementDataDidLoadFailure() { // 页面广告加载失败
				Log.e(TAG, "load failure");
			}

			@Override
			public void onAdvertisementDataDidLoadSuccess() { // 页面广告加载成功
				Log.e(TAG, "load success");
			}

			@Override
			public void onAdvertisementViewDidClick() { // 点击页面广告
				Log.e(TAG, "on click");
			}

			@Override
			public void onAdvertisementViewDidShow() { // 页面广告展示
				Log.e(TAG, "on show");
			}

			@Override
			public void onAdvertisementViewWillStartNewIntent() { // 点击页面广告去打开新页面
				Log.e(TAG, "leave app");
			}

		});

		// The banner goes into the ad container from the game layout, so that layout must define
		// the ad id.
		RelativeLayout mAppxBannerContainer = (RelativeLayout) findViewById(R.id.ad);
		mAppxBannerContainer.addView(bannerAd);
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
		// The same GameData from onCreate is passed on every resume; the view needs it before its
		// board is built on the first surface change.
		mGameView = (GameView) findViewById(R.id.gameView);
		mGameView.setFocusable(true);
		mGameView.init(this, mGameData);
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void finish() {
		// Stops and joins the game thread before finishing, so the loop has ended before the
		// activity goes away.
		GameView.stopThread();
		super.finish();
	}

	/**
	 * 游戏结束提交记录
	 */
	public void gameOver() {
		Log.v("xxx", "mGameData.gameScore1===" + mGameData.gameScore);
		// A zero or negative score saves nothing but still returns to the settings screen.
		if (mGameData.gameScore > 0) {
			ContentValues values = new ContentValues(); // 新建一个content_values
			values.put("slevel", mGameData.startLevel);
			values.put("flevel", mGameData.finishLevel);
			// 根据不同难度
			if (mGameData.levelDifficulty == 1) {
				values.put("speed", "slow");
			} else if (mGameData.levelDifficulty == 2) {
				values.put("speed", "medium");
			} else {
				values.put("speed", "hard");
			}
			values.put("score", mGameData.gameScore); // 记录得分
			Log.v("xxx", "mGameData.gameScore2===" + mGameData.gameScore);
			getContentResolver().insert(BreakBlockContentProvider.CONTENT_SCORERANK_URI, values); // 向数据库插入数据
		}
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
		finish();
		Log.v("xxx", "mGameData.gameScore6===" + mGameData.gameScore);
	}

	public void sendGameOverMessage() {
		// Called from the game loop thread; the message moves gameOver onto the handler's thread.
		mHandler.sendEmptyMessage(GAME_OVER);
	}

	private class MyStuffHandler extends Handler {
		public void handleMessage(Message msg) {
			if (msg.what == GAME_OVER) {
				gameOver();
				// Drops further GAME_OVER messages the loop queued before it stopped, so they do
				// not run gameOver again.
				GameActivity.this.mHandler.removeMessages(GAME_OVER);
			}
		}
	}
}
