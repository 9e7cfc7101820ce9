/*
 * Groups the playback states that the audio service reports, from Preparing through Stopped.
 */
package com.taltatec.onflyrics;

/** Audio playback as the audio service reports it. */
public interface AudioPlayback {
	enum State {
		Preparing, Playing, Paused, Stopped
	}
}
