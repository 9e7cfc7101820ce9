/*
 * Parcelable shell for broadcast items: writeToParcel writes no fields and CREATOR builds a fresh
 * instance without reading the parcel, so every item arrives with default state.
 */
package com.taltatec.onflyrics;

import android.os.Parcel;
import android.os.Parcelable;

/** An item of the audio service, as it travels in a broadcast. */
public class AudioItem implements Parcelable {

	public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
		public AudioItem createFromParcel(Parcel in) {
			return new AudioItem();
		}

		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};

	/**
	 * Zero: the parcel carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
	}
}
