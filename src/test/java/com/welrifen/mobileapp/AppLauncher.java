package com.welrifen.mobileapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as a phone would, from its launcher entry, and follows it to the
 * first screen that stays, with the backend replacement from stubs/server answering its web calls:
 * prints that screen's texts and writes its screenshot to target/.
 * Run it with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		// The backend must answer before launch, because the first screens make web calls.
		Backend.start();
		Activity screen = AppDriver.launch();
		View root = screen.getWindow().getDecorView();

		System.out.println("Screen: " + screen.getClass().getSimpleName());
		for (String text : AppDriver.texts(root)) {
			System.out.println("  " + text);
		}

		// The size comes from the layout done in setup. createBitmap throws on a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream does not create directories, so target/ must already exist.
		File png = new File("target/" + screen.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality argument of 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
