/*
 * Taps the dashboard's two store entries with Robolectric's activity check on, so an Intent starts
 * only if an activity installed through install matches it. Each test picks a store through the
 * static IntentHelper.store and installs viewers for chosen schemes, then reads the data of the
 * started Intent or the toast. Because store is static and shared by every test, @After puts it
 * back to GOOGLE_PLAY.
 */
package com.taltatec.onflyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreLinkTest {
	/**
	 * Dashboard list positions of the store entries.
	 */
	private static final int THIS_APP = 5;
	private static final int SEARCH = 6;
	private DashboardActivity launcher;

	@Before
	public void onlyInstalledAppsOpenLinks() {
		launcher = Robolectric.setupActivity(DashboardActivity.class);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}

	private void tap(int entry) {
		launcher.listView.performItemClick(null, entry, entry);
	}

	@After
	public void backToGooglePlay() {
		IntentHelper.store = IntentHelper.GOOGLE_PLAY;
	}

	/** Installs an app that views links of these schemes. */
	private void install(String... schemes) {
		// The class name takes the first scheme, so two installs with different first schemes
		// register separate activities.
		ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View" + schemes[0]);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		// Implicit startActivity intents carry CATEGORY_DEFAULT, and a filter without it would
		// match nothing.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		for (String scheme : schemes) {
			filter.addDataScheme(scheme);
		}
		shadowOf(launcher.getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(launcher.getPackageManager()).addIntentFilterForActivity(viewer, filter);
	}

	private String opened() {
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		// Null when the tap started nothing.
		return intent == null ? null : intent.getDataString();
	}

	@Test
	public void withoutAStoreAppTheBrowserOpensThePlayPage() {
		install("http", "https");
		tap(THIS_APP);
		// Only http and https viewers exist, so the screen ends on the Play web page.
		assertEquals("http://play.google.com/store/apps/details?id=com.taltatec.onflyrics", opened());
		tap(SEARCH);
		assertEquals("http://play.google.com/store/search?q=ONF+Lyrics", opened());
	}

	@Test
	public void withNoAppForEitherLinkAToastShows() {
		// No viewer is installed at all, so nothing starts and a toast explains why.
		tap(THIS_APP);
		assertNull(opened());
		assertEquals("Unable to open the store link", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void amazonBuildOpensAmazonLinks() {
		IntentHelper.store = IntentHelper.AMAZON;
		install("amzn");
		tap(THIS_APP);
		assertEquals("amzn://apps/android?p=com.taltatec.onflyrics", opened());
		tap(SEARCH);
		assertEquals("amzn://apps/android?s=ONF+Lyrics", opened());

		// A developer link has no app id, and the Amazon conversion yields an empty string for it.
		assertEquals("", IntentHelper.toAmazonAppId("developer?id=Someone"));
	}

	@Test
	public void amazonBuildFallsBackToAmazonsWebPage() {
		IntentHelper.store = IntentHelper.AMAZON;
		install("http");
		tap(THIS_APP);
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.taltatec.onflyrics", opened());
	}

	@Test
	public void alternateStoreWithNoLinkOpensNothing() {
		IntentHelper.store = IntentHelper.ALTERNATE;
		install("http", "https", "market");
		tap(THIS_APP);
		tap(SEARCH);
		assertNull(opened());
		// The ALTERNATE store builds no link, so even with market, http and https viewers
		// installed nothing starts and no toast is shown.
		assertNull(ShadowToast.getLatestToast());
	}
}
