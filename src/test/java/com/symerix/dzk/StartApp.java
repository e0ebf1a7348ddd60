/*
 * Launches the menu activity through Robolectric's full create, start and resume cycle and lets
 * queued main-looper work run for a second. It then walks the window's view tree to print the text
 * of every Button and saves the rendered window as a PNG. Native graphics mode renders the bitmap
 * with actual drawing.
 */
package com.symerix.dzk;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the README's start command. Robolectric launches BlockActivity as the launcher does,
 * this prints the buttons on its screen and saves the window to target/main_menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends Host {

	@Test
	public void start() throws Exception {
		BlockActivity menu = Robolectric.buildActivity(BlockActivity.class).setup().get();
		// Advances the paused main looper by one second so posted and delayed tasks run before the
		// buttons are read and the window is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		printButtons(menu.getWindow().getDecorView());
		View decor = menu.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		// The path is relative to the working directory, so the target folder has to exist or
		// FileOutputStream throws.
		File file = new File("target/main_menu.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Depth-first walk: a Button is printed, every other ViewGroup is searched child by child in
	 * order, and any other view is skipped.
	 */
	private static void printButtons(View v) {
		if (v instanceof Button) {
			System.out.println("Button: " + ((Button) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printButtons(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
