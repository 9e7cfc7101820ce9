/*
 * Opens each of the four HTML screens the way a user would, by tapping a dashboard entry, taking
 * the Intent the dashboard started and building that screen's activity from it. It then drives the
 * screen's WebView from outside, through the shadow's WebViewClient, WebChromeClient, download
 * listener and history. The helpers chain in that order: tap gives the Intent, controller or start
 * builds the screen, and webView, client and loaded read it back. Each read of
 * getNextStartedActivity removes that Intent from the queue, so later reads in the same test see
 * only later starts.
 */
package com.taltatec.onflyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The four HTML archive screens, each opened from the launcher as a user would. */
@RunWith(RobolectricTestRunner.class)
public class HtmlScreensTest {
	/**
	 * Dashboard list positions of the four screens; appLinksOpenAnotherScreenOnTheNamedPage pairs
	 * them by index with its targets array, so the order matters.
	 */
	private static final int[] ENTRIES = {1, 2, 3, 4};
	/** Links handed to other apps, and each screen's message when no app takes one. */
	private static final String[][] EXTERNAL_LINKS = {
		{"tel:555-0100", "No dialer is available"},
		{"sms:555-0100?body=Hi", "No app found to open this link"},
		{"mailto:someone@example.org", "No email app is set up"},
		{"geo:0,0?q=Oslo", "No app found to open this map location"},
		{"market://details?id=org.example", "No app found to open this store link"},
		{"vnd.youtube:abc", "No app found to open this link"},
	};

	/**
	 * Built again before every test, so its queue of started intents starts empty.
	 */
	private DashboardActivity dashboard;

	@Before
	public void startTheApp() {
		dashboard = Robolectric.setupActivity(DashboardActivity.class);
	}

	/**
	 * Position and id are both the entry index. This returns null if the tap started nothing, and
	 * the callers then fail with a NullPointerException.
	 */
	private Intent tap(int entry) {
		dashboard.listView.performItemClick(null, entry, entry);
		return shadowOf(dashboard).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> controller(Intent intent) throws Exception {
		Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent);
	}

	private static Activity start(Intent intent) throws Exception {
		// setup takes the activity through create, start, resume and visible, so its WebView and
		// clients exist once this returns.
		return controller(intent).setup().get();
	}

	private Activity open(int entry) throws Exception {
		return start(tap(entry));
	}

	private static WebView webView(Activity screen) {
		// All four screens use the same view id for their WebView.
		return screen.findViewById(R.id.webView1);
	}

	private static WebViewClient client(Activity screen) {
		// Whatever client the screen passed to setWebViewClient; the tests call its callbacks
		// directly, as the WebView would.
		return shadowOf(webView(screen)).getWebViewClient();
	}

	private static String loaded(Activity screen) {
		// The URL of the screen's last loadUrl call, as recorded by the shadow. Nothing is
		// rendered, so this is the only sign of where the page went.
		return shadowOf(webView(screen)).getLastLoadedUrl();
	}

	private static boolean tapLink(Activity screen, String url) {
		// Stands in for a link click. True means the screen handled the URL itself (started an app
		// or showed a toast); false means the WebView loads it.
		return client(screen).shouldOverrideUrlLoading(webView(screen), url);
	}

	private static String page(Activity screen, String name) {
		return "file:///android_asset/" + screen.getClass().getSimpleName() + "/" + name;
	}

	private static void pressBack(Activity screen) {
		// Both halves of the key press are sent, so the test holds whether the screen reacts to
		// back on key down or on key up.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void eachScreenLoadsItsIndexPage() throws Exception {
		for (int entry : ENTRIES) {
			Activity screen = open(entry);
			assertEquals(page(screen, "index.html"), loaded(screen));
		}
	}

	@Test
	public void appLinksOpenAnotherScreenOnTheNamedPage() throws Exception {
		String[] targets = {"Html151340", "Html151366", "Html151367", "Html151339"};
		for (int i = 0; i < ENTRIES.length; i++) {
			Activity screen = open(ENTRIES[i]);
			// The andromo scheme names a screen class as host and a page as path; the screen
			// starts that class, which loads the named page from its own folder.
			assertTrue(tapLink(screen, "andromo://" + targets[i] + "/other.html"));
			Activity target = start(shadowOf(screen).getNextStartedActivity());
			assertEquals(targets[i], target.getClass().getSimpleName());
			assertEquals(page(target, "other.html"), loaded(target));

			// An unknown class name is still consumed (true) but starts nothing, and the toast
			// quotes the whole URL.
			assertTrue(tapLink(screen, "andromo://NoSuchScreen/other.html"));
			assertNull(shadowOf(screen).getNextStartedActivity());
			assertEquals("Could not open andromo://NoSuchScreen/other.html", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void pagesOutsideTheirOwnFolderAreRefused() throws Exception {
		Activity screen = open(1);
		for (String target : new String[] {"Html151340", "Html151367"}) {
			tapLink(screen, "andromo://" + target + "/../Html151339/index.html");
			Activity opened = start(shadowOf(screen).getNextStartedActivity());
			assertEquals(page(opened, "index.html"), loaded(opened));
		}
	}

	@Test
	public void otherAppsTakeTheirLinks() throws Exception {
		for (int entry : ENTRIES) {
			Activity screen = open(entry);
			assertTrue(tapLink(screen, "tel://555-0100"));
			Intent dial = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:555-0100", dial.getDataString());

			// The query is taken off the data and decoded into the sms_body extra, so %20 becomes
			// a space.
			assertTrue(tapLink(screen, "smsto:555-0100?body=Hi%20there"));
			Intent sms = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_SENDTO, sms.getAction());
			assertEquals("smsto:555-0100", sms.getDataString());
			assertEquals("Hi there", sms.getStringExtra("sms_body"));

			// Starts at 2 because the tel and sms rows were checked above with their own actions;
			// the rest are plain ACTION_VIEW of the unchanged link.
			for (int i = 2; i < EXTERNAL_LINKS.length; i++) {
				assertTrue(tapLink(screen, EXTERNAL_LINKS[i][0]));
				Intent view = shadowOf(screen).getNextStartedActivity();
				assertEquals(Intent.ACTION_VIEW, view.getAction());
				assertEquals(EXTERNAL_LINKS[i][0], view.getDataString());
			}
		}
	}

	@Test
	public void withoutAnAppForALinkTheScreenSaysSoAndStays() throws Exception {
		// With this on, Robolectric fails startActivity for any Intent that no installed activity
		// resolves, and none is installed here, so every row in EXTERNAL_LINKS hits its screen's
		// failure path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (int entry : ENTRIES) {
			Activity screen = open(entry);
			for (String[] link : EXTERNAL_LINKS) {
				assertTrue(tapLink(screen, link[0]));
				assertEquals(link[1], ShadowToast.getTextOfLatestToast());
				// The failed link must not navigate the WebView away from the index page.
				assertEquals(page(screen, "index.html"), loaded(screen));
			}
		}
	}

	@Test
	public void aBlankNavigationReplaysTheLastLink() throws Exception {
		for (int entry : ENTRIES) {
			Activity screen = open(entry);
			tapLink(screen, "tel:555-0100");
			// Removes the first dial Intent, so the next read can only see the one replayed by
			// about:blank.
			shadowOf(screen).getNextStartedActivity();
			assertTrue(tapLink(screen, "about:blank"));
			assertEquals("tel:555-0100", shadowOf(screen).getNextStartedActivity().getDataString());

			// The WebView loads http links itself, yet the screen still remembers the link, so the
			// next about:blank loads it again through loadUrl.
			assertFalse(tapLink(screen, "http://example.org/"));
			assertTrue(tapLink(screen, "about:blank"));
			assertEquals("http://example.org/", loaded(screen));
		}
	}

	@Test
	public void aLoadErrorOnTheCurrentPageOffersRetry() throws Exception {
		for (int entry : ENTRIES) {
			Activity screen = open(entry);
			String index = page(screen, "index.html");
			// Compared by identity below, so the test also passes when no dialog was ever shown
			// (both null).
			Dialog before = ShadowDialog.getLatestDialog();
			client(screen).onPageStarted(webView(screen), index, null);
			// The failing URL is not the page that started, so the screen ignores it: no reload
			// and no new dialog.
			client(screen).onReceivedError(webView(screen), WebViewClient.ERROR_CONNECT, "", "http://example.org/a.png");
			assertEquals(index, loaded(screen));
			assertTrue(before == ShadowDialog.getLatestDialog());

			// An error on the started page itself blanks the WebView and shows an AlertDialog
			// whose positive button loads that page again.
			client(screen).onReceivedError(webView(screen), WebViewClient.ERROR_CONNECT, "", index);
			assertEquals("about:blank", loaded(screen));
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs work posted to the main thread by the button click before the URL is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(index, loaded(screen));
		}
	}

	@Test
	public void refreshReloadsTheCurrentPageAndShowsLoadingMeanwhile() throws Exception {
		for (int entry : ENTRIES) {
			Activity screen = open(entry);
			MenuItem refresh = shadowOf(screen).getOptionsMenu().findItem(R.id.refresh);
			String index = page(screen, "index.html");
			// Between onPageStarted and onPageFinished, the refresh item shows a ProgressBar as
			// its action view; afterwards it has none.
			client(screen).onPageStarted(webView(screen), index, null);
			assertTrue(refresh.getActionView() instanceof ProgressBar);
			client(screen).onPageFinished(webView(screen), index);
			assertNull(refresh.getActionView());

			webView(screen).loadUrl("about:blank");
			// Refresh loads the page the client last saw, not the about:blank that loadUrl put
			// there directly.
			assertTrue(shadowOf(screen).clickMenuItem(R.id.refresh));
			assertEquals(index, loaded(screen));
		}
	}

	@Test
	public void backWalksThePageHistoryBeforeLeaving() throws Exception {
		for (int entry : ENTRIES) {
			Activity screen = open(entry);
			// Two history entries: the first back goes back once and the screen stays. The shadow
			// then reports no earlier page, so the second back finishes the screen.
			shadowOf(webView(screen)).pushEntryToHistory(page(screen, "index.html"));
			shadowOf(webView(screen)).pushEntryToHistory(page(screen, "other.html"));
			pressBack(screen);
			assertEquals(1, shadowOf(webView(screen)).getGoBackInvocations());
			assertFalse(screen.isFinishing());
			pressBack(screen);
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void backLeavesOnceTheRendererIsGone() throws Exception {
		for (int entry : ENTRIES) {
			Activity screen = open(entry);
			// True tells the WebView the screen handled the crash; after that, back must finish
			// without asking the WebView for its history.
			assertTrue(client(screen).onRenderProcessGone(webView(screen), null));
			pressBack(screen);
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void aDownloadGoesToAnAppForItsType() throws Exception {
		for (int entry : ENTRIES) {
			Activity screen = open(entry);
			// Only the URL and MIME type reach the Intent; the user agent, disposition and length
			// are not checked.
			shadowOf(webView(screen)).getDownloadListener().onDownloadStart(
					"http://example.org/a.pdf", "agent", "attachment", "application/pdf", 10);
			Intent intent = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("http://example.org/a.pdf", intent.getDataString());
			assertEquals("application/pdf", intent.getType());
		}
	}

	@Test
	public void geolocationIsDeniedWhileOff() throws Exception {
		for (int entry : ENTRIES) {
			Activity screen = open(entry);
			// A one-element array so the anonymous callback can write into it. It stays null if
			// the screen never answers, which the FALSE check tells apart from a denial.
			final Boolean[] allowed = {null};
			shadowOf(webView(screen)).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://example.org",
					new GeolocationPermissions.Callback() {
						public void invoke(String origin, boolean allow, boolean retain) {
							allowed[0] = allow;
						}
					});
			assertEquals(Boolean.FALSE, allowed[0]);
		}
	}

	@Test
	public void thePageStateIsSavedAndRestored() throws Exception {
		for (int entry : ENTRIES) {
			Intent intent = tap(entry);
			// The same Intent builds both instances, so the restored one is the same screen class.
			ActivityController<Activity> first = controller(intent).setup();
			String other = page(first.get(), "other.html");
			shadowOf(webView(first.get())).pushEntryToHistory(page(first.get(), "index.html"));
			shadowOf(webView(first.get())).pushEntryToHistory(other);
			Bundle state = new Bundle();
			first.saveInstanceState(state);

			Activity restored = controller(intent).setup(state).get();
			// After restoring, the screen loads the last history entry, other.html, not its index
			// page.
			assertEquals(other, loaded(restored));
		}
	}
}
