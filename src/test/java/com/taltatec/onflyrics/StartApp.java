/*
 * Builds the launcher, prints each adapter item through its toString, then draws the laid-out
 * decor view into an ARGB_8888 bitmap and writes it as a PNG. With NATIVE graphics mode, draw
 * produces real pixels rather than an empty bitmap.
 */
package com.taltatec.onflyrics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app on this host, where Robolectric stands in for a phone: builds the launcher,
 * prints the entries it lists and saves a picture of the screen as target/dashboard.png.
 * Not part of the test run; README.md gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
		ListAdapter entries = dashboard.listView.getAdapter();
		for (int i = 0; i < entries.getCount(); i++) {
			System.out.println(entries.getItem(i));
		}

		View screen = dashboard.getWindow().getDecorView();
		// Sized from the decor view, which setupActivity has already measured and laid out; a zero
		// size would make createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// A relative path, so the target folder must exist under the working directory. The stream
		// is closed even if compress fails.
		try (OutputStream out = new FileOutputStream("target/dashboard.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/dashboard.png");
	}
}
