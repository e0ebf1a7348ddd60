/*
 * Live wallpaper that draws a scaled background, a scaled leaf frame over it and ten columns of
 * brick bitmaps, one image per column, stacked from the bottom like a level meter. Each engine
 * sizes its bitmaps in onSurfaceChanged. A Runnable on the shared Handler then steps every
 * column's height by -1, 0 or +1 and redraws about 25 times a second. The loop runs only while the
 * wallpaper is visible: drawFrame reposts itself only when mVisible is set, and hiding or
 * destroying the surface removes the pending callback.
 */
package com.symerix.dzk;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.Random;

/**
 * <p>音乐壁纸</p>
 */
public class CubeWallpaper1 extends WallpaperService {
	/** 方块资源Id */
	private static final int[] BRICK_IDS = { R.drawable.game_brick_a,
			R.drawable.game_brick_aa, R.drawable.game_brick_b,
			R.drawable.game_brick_c, R.drawable.game_brick_d,
			R.drawable.game_brick_e, R.drawable.game_brick_f,
			R.drawable.game_brick_ab, R.drawable.game_brick_g,
			R.drawable.game_brick_h };

	/**
	 * Shared by every engine; each engine removes only its own mDrawCube runnable from it.
	 */
	private final Handler mHandler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public Engine onCreateEngine() {
		return new CubeEngine();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	class CubeEngine extends Engine {
		private int width;
		private int height;
		/** 背景的宽 */
		private static final int BACKGROUND_WIDTH = 480;
		/** 背景的高 */
		private static final int BACKGROUND_HEIGHT = 800;
		private Bitmap[] bricks;// 10色的砖
		/** 每一个条的方块数 */
		private int[] brickNumbers;
		private Bitmap background;// 背景图
		private Bitmap bg_frame;// 背景图 
		/** 最大层数 */
		private int stairs;
		/** 是否可见 */
		private boolean mVisible;

		private Random random;

		private final Runnable mDrawCube = new Runnable() {
			public void run() {
				update();
				drawFrame();
			}
		};
		private final Paint mPaint = new Paint();

		CubeEngine() {
			final Paint paint = mPaint;
			paint.setColor(0xffffffff);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(2);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStyle(Paint.Style.STROKE);

			bricks = new Bitmap[BRICK_IDS.length];
			brickNumbers = new int[BRICK_IDS.length];
			// Initial limit, until loadBricks derives it from the screen height and brick height.
			stairs = 20;
			random = new Random(System.currentTimeMillis());
		}

		/** 画音乐条 */
		private void drawMusic(Canvas canvas)
		{
			// Ten columns over eleven equal gaps: width 720 gives space 65 and columns starting at
			// x 65, 130 ... 650.
			int space = this.width / (bricks.length + 1);
			for (int i = 0; i < bricks.length; i++) {
				int x = space * (i + 1);
				for (int j = 0; j < brickNumbers[i]; j++) {
					// Brick j of a column sits j+1 brick heights above the bottom edge, so the
					// stack grows upward.
					float y = height - bricks[i].getHeight() * (j + 1);
					canvas.drawBitmap(bricks[i], x, y, null);
				}
			}
		
		}

		private void loadBackground(int width, int height) {
			// The previous bitmap is recycled before reloading, since onSurfaceChanged can call
			// this again for a new size.
			if ((background != null) && !background.isRecycled())
				background.recycle();
			final BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = true;
			opts.inScaled = true;
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.game_bg, opts);
			background = Bitmap.createScaledBitmap(bmp, width, height, true);
			// At the bitmap's own size createScaledBitmap returns bmp itself, which must stay.
			if (bmp != background)
				bmp.recycle();
		}
		private void loadBgFrame(int width, int height) {
			if ((bg_frame != null) && !bg_frame.isRecycled())
				bg_frame.recycle();
			final BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = true;
			opts.inScaled = true;

			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.main_bg_leaves, opts);
			bg_frame = Bitmap.createScaledBitmap(bmp, width, height, true);
			if (bmp != bg_frame)
				bmp.recycle();
		}

		private void loadBricks(float scale) {
			final Resources res = getResources();
			final BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = true;
			opts.inScaled = true;
			for (int i = 0; i < bricks.length; i++) {
				if (bricks[i] != null && !bricks[i].isRecycled())
					bricks[i].recycle();
				Bitmap tempbmp = BitmapFactory
						.decodeResource(res, BRICK_IDS[i], opts);
				// Each brick keeps its aspect ratio, scaled by the factor chosen in
				// onSurfaceChanged.
				bricks[i] = Bitmap.createScaledBitmap(tempbmp,
						(int) (tempbmp.getWidth() * scale),
						(int) (tempbmp.getHeight() * scale), true);
				if (tempbmp != bricks[i])
					tempbmp.recycle();
			}

			// 预留0.8的屏幕作为显示条
			stairs = (int) (this.height * 0.8f / bricks[0].getHeight());
			// Columns start at a random height from 0 to stairs-1; height 1280 with bricks 40 px
			// tall gives stairs = 1024/40 = 25.
			for (int i = 0; i < brickNumbers.length; i++) {
				brickNumbers[i] = random.nextInt(stairs);
			}
		}

		/** 更新数值 */
		private void update() {
			for (int i = 0; i < brickNumbers.length; i++) {
				// nextInt(3)-1 yields -1, 0 or +1 with equal odds, so each column moves by at most
				// one brick per frame.
				int mul = random.nextInt(3) - 1;
				brickNumbers[i] += mul;
				// Clamped to 0..stairs; update can reach stairs itself, though initial values stop
				// one below it.
				if (brickNumbers[i] > stairs) {
					brickNumbers[i] = stairs;
				}
				if (brickNumbers[i] < 0) {
					brickNumbers[i] = 0;
				}
			}

		}

		/**
		 * Draw one frame of the animation. This method gets called repeatedly
		 * by posting a delayed Runnable.
		 */
		void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				// lockCanvas can return null, in which case nothing is drawn and the finally block
				// posts nothing.
				c = holder.lockCanvas();
				if (c != null) {
					// Drawing order sets layering: background first, the frame over it, the
					// columns on top.
					c.drawBitmap(background, 0, 0, null);
					c.drawBitmap(bg_frame, 0, 0, null);
					drawMusic(c);
				}
			} finally {
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}

			// Reschedule the next redraw
			mHandler.removeCallbacks(mDrawCube);
			if (mVisible) {
				// 1000/25 gives a 40 ms delay, about 25 frames per second.
				mHandler.postDelayed(mDrawCube, 1000 / 25);
			}
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Stops the redraw loop so the runnable does not outlive the engine.
			mHandler.removeCallbacks(mDrawCube);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			this.width = width;
			this.height = height;
			float scale = 0.0f;
			// Integer division compares whole multiples of the 480x800 background. A 720x1280
			// screen gives 1 vs 1, so the width branch yields scale 1.5. A 1600x1280 screen gives
			// 3 vs 1 and uses the height, giving 1.6.
			if ((this.width / BACKGROUND_WIDTH) > (this.height / BACKGROUND_HEIGHT)) {
				scale = this.height * 1.0f / BACKGROUND_HEIGHT;
			} else {
				scale = this.width * 1.0f / BACKGROUND_WIDTH;
			}
			// drawFrame reads all three bitmap sets, so it runs only after they are loaded.
			loadBackground(width, height);
			loadBgFrame(width, height);
			loadBricks(scale);
			drawFrame();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clearing mVisible stops drawFrame from reposting if it runs again before visibility
			// changes.
			mVisible = false;
			mHandler.removeCallbacks(mDrawCube);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			// Becoming visible draws at once and restarts the loop; being hidden only cancels the
			// pending frame.
			if (visible) {
				drawFrame();
			} else {
				mHandler.removeCallbacks(mDrawCube);
			}
		}
	}
}
