/*
 * Checks that the dashboard's adapter holds the seven labels in order. Taps on the first five
 * entries must start the matching screen classes. The last two must start market: links, one for
 * the app and one for a search. The dashboard itself must offer no Up arrow.
 */
package com.taltatec.onflyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

	@Test
	public void listsTheSectionsAndOpensTheTappedOne() {
		DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
		ListView list = dashboard.listView;
		assertEquals(7, list.getAdapter().getCount());
		String[] expected = {"Photos", "Archive 1", "Archive 2", "Archive 3", "Archive 4",
				"This app in the store", "Search the store"};
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], list.getAdapter().getItem(i));
		}
		Class<?>[] screens = {Gallery210073.class, Html151339.class, Html151340.class,
				Html151366.class, Html151367.class};
		for (int i = 0; i < screens.length; i++) {
			list.performItemClick(null, i, i);
			Intent started = shadowOf(dashboard).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		// Position 5 equals SCREENS.length, so it reaches Market323996; position 6 reaches
		// Market324020.
		list.performItemClick(null, 5, 5);
		assertEquals("market://details?id=com.taltatec.onflyrics",
				shadowOf(dashboard).getNextStartedActivity().getDataString());
		list.performItemClick(null, 6, 6);
		assertEquals("market://search?q=ONF+Lyrics",
				shadowOf(dashboard).getNextStartedActivity().getDataString());

		ActionBar actionBar = dashboard.getSupportActionBar();
		// Zero: the dashboard keeps the base class's false from isParentReachable, so it shows no
		// Up arrow.
		assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
	}
}
