/*
 * Drives the real dashboard under Robolectric to open each section. It checks that every screen's
 * action bar shows its title with Up enabled. Up from a top-level screen must start the dashboard
 * with CLEAR_TOP and finish. Up from the full-screen photo must only finish.
 */
package com.taltatec.onflyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndromoActivityTest {

	@Test
	@SuppressWarnings("unchecked")
	public void everyScreenShowsItsTitleAndGoesUpToTheDashboard() throws Exception {
		DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
		String[] titles = {"Photos", "Archive 1", "Archive 2", "Archive 3", "Archive 4"};
		for (int i = 0; i < titles.length; i++) {
			// Positions 0 to 4 are the screen entries; the started intent is read back from the
			// shadow instead of being launched.
			dashboard.listView.performItemClick(null, i, i);
			Intent intent = shadowOf(dashboard).getNextStartedActivity();
			// Loads the class named in the intent, so each screen is built with the exact intent
			// the dashboard produced.
			Class<AndromoActivity> screenClass = (Class<AndromoActivity>) Class.forName(intent.getComponent().getClassName());
			AndromoActivity screen = Robolectric.buildActivity(screenClass, intent).setup().get();

			ActionBar actionBar = screen.getSupportActionBar();
			assertEquals(titles[i], actionBar.getTitle());
			// A nonzero value means the Up arrow is shown, which needs isParentReachable to return
			// true for this screen.
			assertNotEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

			// True means the Home item was handled, not passed on to the superclass.
			assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
			Intent up = shadowOf(screen).getNextStartedActivity();
			assertEquals(DashboardActivity.class.getName(), up.getComponent().getClassName());
			assertNotEquals(0, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void upFromTheFullScreenPhotoFinishesBackToTheGallery() {
		Intent intent = new Intent().putExtra("index_position", 0);
		Gallery210073_Content photo = Robolectric.buildActivity(Gallery210073_Content.class, intent).setup().get();
		assertNotEquals(0, photo.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

		assertTrue(shadowOf(photo).clickMenuItem(android.R.id.home));
		// A detail screen starts nothing on Up; it only finishes.
		assertNull(shadowOf(photo).getNextStartedActivity());
		assertTrue(photo.isFinishing());
	}
}
