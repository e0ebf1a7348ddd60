/*
 * Checks the home-screen widget and the live wallpaper under Robolectric, with native graphics so
 * drawn pixels can be read back. The widget test creates two widgets and clicks each one's button,
 * expecting BlockActivity to start each time. The wallpaper test drives the engine by hand through
 * create, surface change and visibility against a holder from Host.WallpaperSurface. It then reads
 * private engine fields by reflection to check pixels and how column heights move from frame to
 * frame, and that no frames are posted once the wallpaper is hidden.
 */
package com.symerix.dzk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.WallpaperSurface.class)
public class WidgetAndWallpaperTest extends Host {

	@Test
	public void widgetShowsItsButtonOnEachIdAndTheButtonOpensTheMenu() {
		ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		// Two widgets come from the same layout, so the click check runs for both ids.
		int[] ids = home.createWidgets(LuncherWidget.class, R.layout.widget, 2);
		for (int id : ids) {
			View button = home.getViewFor(id).findViewById(R.id.btn);
			assertTrue(button.performClick());
			// getNextStartedActivity takes the intent off the queue, so each pass sees only the
			// launch that its own click caused.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(BlockActivity.class.getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void wallpaperDrawsTheColumnsEveryFortyMillisecondsWhileVisible() {
		WallpaperService service = Robolectric.buildService(CubeWallpaper1.class).create().get();
		WallpaperService.Engine engine = service.onCreateEngine();
		Host.Holder holder = ((Host.WallpaperSurface) Shadow.extract(engine)).holder;
		// Pixels are read back from this 480 by 800 bitmap, the same size passed to
		// onSurfaceChanged below.
		holder.bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, 0, 480, 800);
		// The pixel checks right after this call need a frame drawn on becoming visible, before
		// the looper runs.
		engine.onVisibilityChanged(true);
		int[] heights = ReflectionHelpers.getField(engine, "brickNumbers");
		Bitmap[] bricks = ReflectionHelpers.getField(engine, "bricks");
		int stairs = ReflectionHelpers.getField(engine, "stairs");
		assertEquals(10, heights.length);
		// Two fixed colours are expected, one at the middle x=253 and one at the left edge x=5; an
		// empty column must show the edge colour at the bottom.
		assertEquals(0xFF141E3C, holder.bitmap.getPixel(253, 400));
		assertEquals(0xFF288C32, holder.bitmap.getPixel(5, 400));
		for (int i = 0; i < 10; i++) {
			// Samples the row y=790 at x = 43*(i+1)+5, so 48 for column 0 and 435 for column 9; a
			// column above height zero must match its brick bitmap's pixel at (5,10).
			int pixel = holder.bitmap.getPixel(43 * (i + 1) + 5, 790);
			assertEquals(heights[i] > 0 ? bricks[i].getPixel(5, 10) : 0xFF288C32, pixel);
		}

		// Each 40 ms of looper time must post exactly one frame, and each height may change by at
		// most one per frame while staying within 0..stairs; heights is the engine's own array, so
		// the clone keeps the previous frame.
		for (int frame = 0; frame < 20; frame++) {
			int[] before = heights.clone();
			int posted = holder.posted;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
			assertEquals(posted + 1, holder.posted);
			for (int i = 0; i < 10; i++) {
				assertTrue(Math.abs(heights[i] - before[i]) <= 1);
				assertTrue(heights[i] >= 0 && heights[i] <= stairs);
			}
		}

		// Once hidden, 400 ms of idling, ten frame periods, must post nothing, so the redraw loop
		// has to stop when visibility is lost.
		engine.onVisibilityChanged(false);
		int posted = holder.posted;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(posted, holder.posted);
	}
}
