/*
 * Shows one asset photo full screen. onCreate looks up the file name at the index_position extra
 * in the Gallery210073_photo_files array and decodes it from the assets. decodeWithinLimits first
 * reads only the image bounds, then doubles the sample size until the image fits the recorded
 * TextureLimits, then decodes the pixels.
 */
package com.taltatec.onflyrics;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * One photo of Gallery210073 full screen, at the extra index_position. Up finishes back to the
 * gallery.
 */
public class Gallery210073_Content extends AndromoActivity {
	ImageView photoView;

	protected String getActivityTypeForAnalytics() {
		return "Photo Detail";
	}

	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery210073_activity_title);
	}

	protected boolean isDetailActivity() {
		return true;
	}

	protected boolean isParentReachable() {
		return true;
	}

	protected void setContentView() {
		photoView = new ImageView(this);
		setContentView(photoView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery210073_activity_title);

		String[] photoFiles = getResources().getStringArray(R.array.Gallery210073_photo_files);
		// A missing extra defaults to index 0; an index outside the array throws.
		String photoPath = "Gallery210073/gallery_2/" + photoFiles[getIntent().getIntExtra("index_position", 0)];
		try {
			// A failed asset read leaves the view without an image.
			photoView.setImageBitmap(decodeWithinLimits(getAssets(), photoPath));
		} catch (IOException e) {
		}
	}

	/** Decodes the photo, halved until it fits the texture limits where those are recorded. */
	static Bitmap decodeWithinLimits(AssetManager assets, String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only pass: fills outWidth and outHeight without allocating pixels, so the sample
		// size can be chosen before the full decode.
		options.inJustDecodeBounds = true;
		decode(assets, path, options);

		options.inSampleSize = 1;
		// A zero limit means none was recorded and puts no bound on that side. Example: a 640x480
		// image with limits 300x200 fails at sample 1 (640 > 300) and at 2 (640 > 600), then fits
		// at 4 (640 <= 1200, 480 <= 800), giving 160x120.
		while ((TextureLimits.maxBitmapWidth > 0
				&& options.outWidth > TextureLimits.maxBitmapWidth * options.inSampleSize)
				|| (TextureLimits.maxBitmapHeight > 0
				&& options.outHeight > TextureLimits.maxBitmapHeight * options.inSampleSize)) {
			options.inSampleSize *= 2;
		}
		// The second pass reuses the same options, now decoding pixels at the chosen inSampleSize.
		options.inJustDecodeBounds = false;
		return decode(assets, path, options);
	}

	private static Bitmap decode(AssetManager assets, String path, BitmapFactory.Options options)
			throws IOException {
		// Each pass reopens the asset because the first decode consumes the stream; finally closes
		// the stream even when decoding throws.
		InputStream in = assets.open(path);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
