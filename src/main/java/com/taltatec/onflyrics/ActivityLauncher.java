/*
 * Every in-app navigation that should be routed through one place calls start, which hands the
 * intent to the given activity's startActivity.
 */
package com.taltatec.onflyrics;

import android.app.Activity;
import android.content.Intent;

/** Starts the screen that an intent names. */
public final class ActivityLauncher {
	private ActivityLauncher() {
	}

	public static void start(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
