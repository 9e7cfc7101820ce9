/*
 * A one-method callback that carries the adapter position of a tapped photo to whatever opens it.
 */
package com.taltatec.onflyrics;

/** Told which photo of the gallery was tapped. */
public interface OnPhotoClickListener {
	void openPhoto(int position);
}
