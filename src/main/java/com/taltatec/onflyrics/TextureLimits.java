/*
 * Process-wide mutable limits read by Gallery210073_Content.decodeWithinLimits; zero on either
 * side disables the bound on that side.
 */
package com.taltatec.onflyrics;

/** The hardware canvas's largest bitmap; 0 until MaxTextureSizeLinearLayout records it. */
public final class TextureLimits {
	public static int maxBitmapWidth = 0;
	public static int maxBitmapHeight = 0;

	private TextureLimits() {
	}
}
