/*
 * Lists the places a content ad can go; it holds a single value, NONE.
 */
package com.taltatec.onflyrics.ads;

/** Where on a screen a content ad goes. */
public enum AdPlacement {
	NONE
}
