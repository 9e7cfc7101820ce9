/*
 * Four timings for an interstitial's pending action, relative to showing the ad and to its closing
 * or failing.
 */
package com.taltatec.onflyrics;

/** When an interstitial helper runs its pending action. */
public enum RunPolicy {
	RUN_BEFORE_SHOWING, RUN_AFTER_SHOWING, RUN_ON_CLOSED, RUN_ON_CLOSED_OR_FAILED
}
