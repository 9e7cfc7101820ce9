/*
 * Pairs a thumbnail view with the asset path it was asked to show. The view's tag holds the path
 * it currently wants, and the loader's callback checks the tag here before drawing.
 */
package com.taltatec.onflyrics;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** A thumbnail's view, waiting for the thumbnail of one path. */
public final class ImageTarget {
	private final ImageView view;
	private final String path;

	public ImageTarget(ImageView view, String path) {
		this.view = view;
		this.path = path;
	}

	/** Sets the thumbnail only while the view still waits for this path; a recycled row does not. */
	public void onThumbnailLoaded(BitmapDrawable thumbnail) {
		if (path.equals(view.getTag())) {
			view.setImageDrawable(thumbnail);
			// Clearing the tag marks the view as filled, so a later delivery for the same path
			// fails the equals check and is ignored.
			view.setTag(null);
		}
	}
}
