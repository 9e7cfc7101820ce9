/*
 * Returns fixed answers for the wallpaper flow: both checks return false. openAlternative starts
 * ACTION_SET_WALLPAPER without catching ActivityNotFoundException, so the caller sees that
 * exception.
 */
package com.taltatec.onflyrics;

import android.content.Context;
import android.content.Intent;

/**
 * The wallpaper route settings of this build: no forced chooser and no alternative app, so when
 * no app takes ACTION_ATTACH_DATA the gallery writes the wallpaper itself.
 */
public final class WallpaperHelper {
	private WallpaperHelper() {
	}

	public static boolean useChooser() {
		return false;
	}

	public static boolean hasAlternative() {
		return false;
	}

	/** Opens the system's wallpaper picker. */
	public static void openAlternative(Context context) {
		context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
