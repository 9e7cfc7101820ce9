/*
 * Returns the Linux user id that the system assigned to the installed package, read from its
 * ApplicationInfo.
 */
package com.taltatec.onflyrics;

import android.content.Context;

/** The app's id as the system knows it. */
public final class AppIdProvider {
	private AppIdProvider() {
	}

	public static int getAppId(Context context) {
		return context.getApplicationInfo().uid;
	}
}
