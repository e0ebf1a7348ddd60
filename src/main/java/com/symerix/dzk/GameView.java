/*
 * A surface view that runs the game loop on its own thread, started in the constructor. The loop
 * draws only while the surface is ready and the status is STATUS_GAME; each pass asks the board to
 * update, then either draws the frame or asks the activity to end the game. The board is built on
 * the first surfaceChanged from the width relative to a 480-pixel field, so init must supply the
 * activity and data before then. Losing window focus pauses the board and regaining it resumes
 * play.
 */
package com.symerix.dzk;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	public static final int GAMEFIELD_WIDTH = 480;

	private Canvas canvas;
	private GameBoard gameBoard;
	private float displayScale;
	private Context context;
	private SurfaceHolder mSurfaceHolder;

	private int status;
	private static final int STATUS_GAME = 5;
	private static final int STATUS_PAUSE = 6;
	private boolean surfaceReady;
	private static boolean running;
	private boolean isCreated;

	private static Thread mGameThread;
	private GameActivity currentActivity;
	private GameData mGameData;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);

		mGameThread = new Thread(this);
		running = true;
		isCreated = false;

		mGameThread.start();
		setKeepScreenOn(true);
	}

	private void drawGameFrame(Canvas canvas) {
		gameBoard.onDraw(canvas);
	}

	private void pause() {
		if (gameBoard != null) {
			gameBoard.setState(GameBoard.STATUS_GAMEPAUSED); // 暂停
			status = STATUS_PAUSE;
		}
	}

	/***
	 * 设置surface是否准备好
	 *
	 * @param bReady
	 *            surface是否可以绘制
	 */
	private void setSurfaceReady(boolean bReady) {
		synchronized (mSurfaceHolder) {
			surfaceReady = bReady;
		}
	}

	private void show() {
		// Resumes only from a pause this view set itself, so gaining focus before the board is
		// running changes nothing.
		if (gameBoard != null && status == STATUS_PAUSE) {
			gameBoard.setState(GameBoard.STATUS_GAMERESUME); // 继续
			status = STATUS_GAME;
		}
	}

	/**
	 * Clears the flag, then waits until the loop thread has ended.
	 */
	public static void stopThread() {
		running = false;
		try {
			if (mGameThread != null) {
				// join blocks the caller until run returns, which happens the next time the loop
				// checks running.
				mGameThread.join();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mGameThread = null;
	}

	public void init(GameActivity activity, GameData gameData) {
		currentActivity = activity;
		mGameData = gameData;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return (gameBoard == null) || gameBoard.onTouchEvent(event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return (gameBoard == null) || gameBoard.onTrackballEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (!hasWindowFocus) {
			pause();
		} else {
			show();
		}
	}

	public void run() {
		while (running) {
			// setSurfaceSize and setSurfaceReady take the same lock, so a frame never runs while
			// the surface flag or board setup is mid-change.
			synchronized (mSurfaceHolder) {
				if (surfaceReady && status == STATUS_GAME) {
					canvas = mSurfaceHolder.lockCanvas();

					if (gameBoard.updateGameStatus()) {
						drawGameFrame(canvas);
					} else {
						currentActivity.sendGameOverMessage();
					}

					if (canvas != null) {
						mSurfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
	}

	public void setSurfaceSize(int width, int height) {
		synchronized (mSurfaceHolder) {
			// Only the first size is used; later surfaceChanged calls with new dimensions are
			// ignored because isCreated stays true.
			if (isCreated == false) {
				// Example: a surface 720 pixels wide gives a scale of 720 / 480 = 1.5.
				displayScale = (float) width / GAMEFIELD_WIDTH;

				Log.v("xxx", "displayScale=====" + displayScale);
				if (gameBoard == null) {
					gameBoard = new GameBoard(width, height, displayScale, mGameData, context);
				} else {
					gameBoard.resize(width, height, displayScale);
				}

				gameBoard.onReady();
				status = STATUS_GAME;
				surfaceReady = true;
				isCreated = true;
			}
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.v("xxx", "width=====" + width + " height=" + height);
		setSurfaceSize(width, height);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		setSurfaceReady(true);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		setSurfaceReady(false);
	}
}
