/*
 * Main menu screen whose three buttons open the settings, score and manual screens. Creation
 * initializes the shared audio controller and the texture singleton with the display size. It may
 * then load an interstitial ad, when AdsManager allows it and the online parameter "ad" is "1".
 * The back key opens the exit dialog and shows that ad if it was created, and the volume keys move
 * the music stream in steps of two. Music stops in onPause and restarts in onResume unless muted,
 * with analytics paired in the same two callbacks.
 */
package com.symerix.dzk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.appx.BDInterstitialAd;
import com.baidu.appx.BDInterstitialAd.InterstitialAdListener;
import com.symerix.ad.AdsManager;
import com.symerix.sound.AudioController;
import com.symerix.sound.SoundConstants;
import com.umeng.analytics.MobclickAgent;

public class BlockActivity extends Activity implements OnClickListener {
	public static final int DIALOG_EXIT_THE_APPLICATION = 10001;
	private Button buttonPlay;
	private Button buttonManual;
	private Button buttonScore;

	private RelativeLayout mMenuLayout;

	/**
	 * Null unless toStart decided to show an ad; onKeyDown checks this before showing it again.
	 */
	BDInterstitialAd appxInterstitialAdView;


	private AudioManager mAudioManager;

	public void onClick(View v) {
		// Every menu button plays the button sound before its screen opens.
		if (v == buttonPlay) {
			AudioController.getInstance(this).playSound(SoundConstants.BUTTON_PRESSED, false);
			startActivity(new Intent(this, SettingActivity.class));
		} else if (v == buttonScore) {
			AudioController.getInstance(this).playSound(SoundConstants.BUTTON_PRESSED, false);
			startActivity(new Intent(this, ScoreActivity.class));
		} else if (v == buttonManual) {
			AudioController.getInstance(this).playSound(SoundConstants.BUTTON_PRESSED, false);
			startActivity(new Intent(this, ManualActivity.class));
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		buttonPlay = (Button) findViewById(R.id.button_play);
		buttonManual = (Button) findViewById(R.id.button_manual);
		buttonScore = (Button) findViewById(R.id.button_score);
		mMenuLayout = (RelativeLayout) findViewById(R.id.menu_layout);

		buttonPlay.setOnClickListener(this);
		buttonManual.setOnClickListener(this);
		buttonScore.setOnClickListener(this);

		// The returned controller is discarded; only the call's side effects matter here.
		AudioController.getInstance(this);

		// The metrics and size lookups below only feed the log; only the display's getWidth and
		// getHeight values reach Textures.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		int densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
		Log.v("yyy", "widthPixels=" + width + " heightPixels=" + height
				+ "  dpi=" + densityDpi + " density=" + density);

		// 得到屏幕精度
		Log.v("yyy", "xdpi=" + metric.xdpi + " ydpi=" + metric.ydpi + "  dpi="
				+ densityDpi + " density=" + density);

		Display display = getWindowManager().getDefaultDisplay();
		Log.v("yyy", "display.getWidth()" + display.getWidth()
				+ " display.getHeight()" + display.getHeight());

		Point outSize = new Point();
		display.getSize(outSize);
		Log.v("yyy", "width=" + outSize.x + " height=" + outSize.y);
		// Texture setup uses getWidth/getHeight, not the DisplayMetrics or getSize values logged
		// above.
		Textures.getInstance(this, display.getWidth(), display.getHeight());

		// 广告
		toStart();
	}

	/**
	 * Does nothing beyond the default: clicking an AlertDialog button already dismisses the
	 * dialog, so "no" just closes it.
	 */
	private DialogInterface.OnClickListener cancelOnClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		}
	};
	/**
	 * The "yes" button finishes this menu activity.
	 */
	private DialogInterface.OnClickListener postiviteOnClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};
	/**
	 * Empty handler for the neutral button built in onPrepareDialog.
	 */
	private DialogInterface.OnClickListener moreOnClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_EXIT_THE_APPLICATION:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.exit_the_application_title)
					.setMessage(R.string.exit_the_application_message)
					.setPositiveButton(R.string.exit_the_application_yes,
							postiviteOnClick)
					.setNegativeButton(R.string.exit_the_application_no,
							cancelOnClick).create();
			break;
		// Any id other than the exit dialog yields null.
		default:
			break;
		}
		return dialog;
	}

	private void showED() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed instead of closing the activity: the exit dialog opens and, if an ad
		// was created, it is shown as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AudioController.getInstance(this).playSound(SoundConstants.BUTTON_PRESSED, false);
			showDialog(DIALOG_EXIT_THE_APPLICATION);
			if (appxInterstitialAdView != null) {
				appxInterstitialAdView.showAd();
			}
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// The superclass result is discarded; the event is always reported as handled.
			super.onKeyDown(keyCode, event);
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Steps of two clamped at zero, so volume 1 goes to 0; flag 0 sets the level without
			// showing the volume panel.
			volume -= 2;
			if (volume < 0) {
				volume = 0;
			}
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			super.onKeyDown(keyCode, event);
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			volume += 2;
			// Upper bound is the stream's reported maximum.
			int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// For example, volume 14 with a maximum of 15 becomes 15 rather than 16.
			if (volume > max) {
				volume = max;
			}
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			result = true;

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Music stops whenever the menu leaves the foreground; onResume restarts it.
		AudioController.stopMusic();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Removing the managed dialog makes the next showDialog call onCreateDialog again instead
		// of reusing the cached one.
		this.removeDialog(id);
		new AlertDialog.Builder(this)
				.setTitle(R.string.exit_the_application_title)
				.setMessage(R.string.exit_the_application_message)
				.setPositiveButton(R.string.exit_the_application_yes,
						postiviteOnClick)
				.setNeutralButton("更多好玩", moreOnClick)
				.setNegativeButton(R.string.exit_the_application_no,
						cancelOnClick).create();
	}

	@Override
	protected void onResume() {

		// Music resumes here only when the controller reports it is not muted.
		if (!AudioController.getInstance(this).isMuteMusic()) {
			AudioController.getInstance(this).playMusic(null, true);
		}

		// The menu slides in each time the screen resumes, including returns from the screens the
		// buttons open.
		Animation slideIn = AnimationUtils.loadAnimation(this,
				R.layout.slide_in_main_menu);
		mMenuLayout.startAnimation(slideIn);

		MobclickAgent.onResume(this);
		super.onResume();
	}

	/** 根据在线参数加载并显示插屏广告 */
	private void toStart() {
		// When not allowed, nothing is created, leaving appxInterstitialAdView null so the back
		// key shows no ad.
		if (AdsManager.checkCanPush()){
			MobclickAgent.updateOnlineConfig(this);
			String ad = MobclickAgent.getConfigParams(this, "ad");
			boolean showAD = false;
			// Only the exact value "1", after trimming spaces, enables the ad; any other value
			// leaves it off.
			if (ad.trim().equals("1")) {
				showAD = true;
			}
			if (showAD) {
				// The two string arguments are the app and placement identifiers passed to the ad
				// SDK.
				appxInterstitialAdView = new BDInterstitialAd(this, "YOUR_APP_ID",
						"YOUR_AD_PLACE_ID");
				appxInterstitialAdView
						.setAdListener(new InterstitialAdListener() {
							// Every callback only logs under this tag; none changes the activity's
							// state.
							String TAG = "AppX_Interstitial";

							@Override
							public void onAdvertisementDataDidLoadFailure() {
								Log.e(TAG, "load failure");
							}

							@Override
							public void onAdvertisementDataDidLoadSuccess() {
								Log.e(TAG, "load success");
							}

							@Override
							public void onAdvertisementViewDidClick() {
								Log.e(TAG, "on click");
							}

							@Override
							public void onAdvertisementViewDidHide() {
								Log.e(TAG, "on hide");
							}

							@Override
							public void onAdvertisementViewDidShow() {
								Log.e(TAG, "on show");
							}

							@Override
							public void onAdvertisementViewWillStartNewIntent() {
								Log.e(TAG, "leave");
							}
						});

				// Shows at once if loading finished synchronously; otherwise it loads again and
				// calls showAd without checking isLoaded.
				appxInterstitialAdView.loadAd();
				if (appxInterstitialAdView.isLoaded())
					appxInterstitialAdView.showAd();
				else {
					Log.i("AppX_Interstitial", "AppX Interstitial Ad is not ready");
					appxInterstitialAdView.loadAd();
					appxInterstitialAdView.showAd();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
