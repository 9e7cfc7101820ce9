/*
 * Turns the HTML screens' links into the Uris that other apps receive; prepareUri passes its Uri
 * through unchanged.
 */
package com.taltatec.onflyrics;

import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/** The Uris that the HTML screens hand to other apps. */
public final class UriIntentFactory {
	private UriIntentFactory() {
	}

	/** The Uri a hand-off intent is built on; the code is the call site's own. */
	public static Uri prepareUri(Uri uri, int code) {
		return uri;
	}

	/** An intent: link gives its data Uri; any other link comes back as it is. */
	public static Uri toExternalUri(Uri uri) throws URISyntaxException {
		if ("intent".equals(uri.getScheme())) {
			// Parses the whole intent: link. A malformed one throws URISyntaxException to the
			// caller, and an intent that carries no data Uri yields null.
			return Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).getData();
		}
		return uri;
	}
}
