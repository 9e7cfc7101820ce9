/*
 * Classifies links by scheme and prepares them for display. It tells andromo links from http/https
 * links, strips a leading // from tel links, and cuts long texts to fifty characters.
 */
package com.taltatec.onflyrics;

import android.net.Uri;

/** Tells the HTML screens' links apart and makes them readable. */
public final class UriUtils {
	private static final int MAX_DISPLAY_LENGTH = 50;

	private UriUtils() {
	}

	/** The app's own links: andromo://ScreenClass/page. */
	public static boolean isAppLink(Uri uri) {
		// Exact, case-sensitive match, unlike the web check below, which ignores case.
		return "andromo".equals(uri.getScheme());
	}

	/** Links that stay in the WebView. */
	public static boolean isWebUrl(Uri uri) {
		return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
	}

	/** tel://555-0100 becomes tel:555-0100; a plain tel: link is unchanged. */
	public static Uri normalizePhoneUri(Uri uri) {
		String number = uri.getEncodedSchemeSpecificPart();
		if (number != null && number.startsWith("//")) {
			return Uri.parse(uri.getScheme() + ":" + number.substring(2));
		}
		return uri;
	}

	public static String toDisplayString(Uri uri) {
		// Decodes percent-escapes so a link reads as typed; for example, %20 shows as a space.
		return Uri.decode(uri.toString());
	}

	/** Cuts a long text with an ellipsis. */
	public static String formatForDisplay(String text) {
		if (text.length() <= MAX_DISPLAY_LENGTH) {
			return text;
		}
		// Keeps 49 characters and adds one ellipsis character, so the result is exactly
		// MAX_DISPLAY_LENGTH long.
		return text.substring(0, MAX_DISPLAY_LENGTH - 1) + "\u2026";
	}
}
