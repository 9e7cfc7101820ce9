/*
 * Collects the intent builders the screens use. andromo links become explicit intents to this
 * package's own classes after a package-manager check. Links with a query become ACTION_SENDTO
 * intents carrying a body. Store sublinks of the form details?id= or search?q= are rewritten for
 * the store that the static store field selects. openWithFallback chains two openUrl attempts and
 * ends in a toast.
 */
package com.taltatec.onflyrics;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

/** Intents to the app's own screens, to other apps and to the store this build is for. */
public final class IntentHelper {
	static final String GOOGLE_PLAY = "google";
	static final String AMAZON = "amazon";
	static final String ALTERNATE = "alternate";

	/** The store this build is for. */
	static String store = GOOGLE_PLAY;

	private IntentHelper() {
	}

	/** Whether this build turns the gallery's wallpaper action off. */
	public static boolean isWallpaperDisabled() {
		return false;
	}

	/**
	 * Opens andromo://ScreenClass/page: the screen com.taltatec.onflyrics.ScreenClass, on that
	 * page of its folder. False when the link names no screen of this app.
	 */
	public static boolean openAppLink(Activity activity, Uri uri) {
		// The link's host is the screen's simple class name; setClassName builds the component
		// without checking that the class exists.
		Intent intent = new Intent().setClassName(activity, "com.taltatec.onflyrics." + uri.getHost());
		try {
			// Throws NameNotFoundException when the package has no such activity, which turns an
			// unknown host into a false return before anything starts.
			activity.getPackageManager().getActivityInfo(intent.getComponent(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		String page = uri.getPath();
		if (page != null && !page.equals("")) {
			intent.putExtra("com.taltatec.onflyrics.NAVIGATION_PAGE", page);
		}
		ActivityLauncher.start(activity, intent);
		return true;
	}

	/** ACTION_SENDTO to scheme:number, with the link's body parameter as the message. */
	public static Intent createSchemeIntent(Uri uri, String scheme) {
		String part = uri.getEncodedSchemeSpecificPart();
		// Splits off any query: sms:555-0100?body=Hi gives the address 555-0100 and the body Hi.
		int query = part.indexOf('?');
		Intent intent = new Intent(Intent.ACTION_SENDTO,
				Uri.parse(scheme + ":" + (query < 0 ? part : part.substring(0, query))));
		if (query >= 0) {
			// Wrapping the query in a new hierarchical Uri lets getQueryParameter decode it; on an
			// opaque Uri such as sms:... that call throws.
			String body = new Uri.Builder().encodedQuery(part.substring(query + 1)).build()
					.getQueryParameter("body");
			if (body != null) {
				intent.putExtra("sms_body", body);
			}
		}
		return intent;
	}

	/** ACTION_VIEW on the URL; throws ActivityNotFoundException when no app takes it. */
	public static void openUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static boolean isAmazonStore() {
		return AMAZON.equals(store);
	}

	public static boolean isAlternateStore() {
		return ALTERNATE.equals(store);
	}

	/** details?id=P gives android?p=P, search?q=Q gives android?s=Q; any other sublink "". */
	public static String toAmazonAppId(String sublink) {
		// Prefixes match only at the start and case-sensitively; any other text, including an
		// empty sublink, yields the empty string.
		if (sublink.startsWith("details?id=")) {
			return "android?p=" + sublink.substring("details?id=".length());
		}
		if (sublink.startsWith("search?q=")) {
			return "android?s=" + sublink.substring("search?q=".length());
		}
		return "";
	}

	/**
	 * The alternate store's link for the package that the sublink names; "" when the link format
	 * is empty or the sublink names no package.
	 */
	public static String getAlternateStoreLink(Context context, String sublink) {
		String format = context.getString(R.string.alternate_store_link_format);
		// The package name after details?id= is passed as the format's single argument.
		if (format.equals("") || !sublink.startsWith("details?id=")) {
			return "";
		}
		return String.format(format, sublink.substring("details?id=".length()));
	}

	/** Opens the app URI, else the web URI, else tells the user that neither opens. */
	public static void openWithFallback(Context context, String appUri, String webUri) {
		try {
			// Only ActivityNotFoundException moves on to the next attempt; any other failure
			// propagates to the caller.
			openUrl(context, appUri);
		} catch (ActivityNotFoundException e) {
			try {
				openUrl(context, webUri);
			} catch (ActivityNotFoundException e2) {
				// Both attempts failed, and the user sees only this short toast.
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
