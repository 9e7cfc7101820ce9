/*
 * Provides thumbnails through one app-wide instance. load answers from a path-keyed cache on the
 * main thread. On a miss it queues a decode on a single background thread and posts the bitmap
 * back to the main thread, where it enters the cache and reaches the ImageTarget. Keeping every
 * cache access on the main thread is what lets a plain HashMap be shared without locks.
 */
package com.taltatec.onflyrics;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes the gallery's asset thumbnails off the main thread and keeps them, one loader for the
 * app.
 */
public final class ThumbnailLoader {
	/**
	 * Created lazily, under the class lock, in getInstance.
	 */
	private static ThumbnailLoader instance;

	private final Resources resources;
	private final AssetManager assets;
	/** Touched on the main thread only. */
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Keeps only the resources and the assets, not the context itself.
	 */
	private ThumbnailLoader(Context context) {
		resources = context.getResources();
		assets = context.getAssets();
	}

	public static synchronized ThumbnailLoader getInstance(Context context) {
		if (instance == null) {
			// The application context outlives any one screen, so the static instance does not
			// hold on to an activity.
			instance = new ThumbnailLoader(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the cached thumbnail at once; otherwise returns null and hands the thumbnail to the
	 * target on the main thread once it is decoded.
	 */
	public BitmapDrawable load(final String assetPath, final ImageTarget target) {
		// Must run on the main thread, as the cache's rule requires.
		Bitmap cached = cache.get(assetPath);
		if (cached != null) {
			return new BitmapDrawable(resources, cached);
		}
		// A single thread decodes one request at a time, in request order. Two loads of the same
		// uncached path made before the first finishes both decode it, and the later put replaces
		// the earlier bitmap.
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = decode(assetPath);
				// On a failed read nothing is posted, so the target is never called and the null
				// that load returned is the only answer.
				if (bitmap == null) {
					return;
				}
				mainHandler.post(new Runnable() {
					public void run() {
						// The put happens on the main thread after the post, so it never overlaps
						// the read in load.
						cache.put(assetPath, bitmap);
						target.onThumbnailLoaded(new BitmapDrawable(resources, bitmap));
					}
				});
			}
		});
		return null;
	}

	private Bitmap decode(String assetPath) {
		try {
			InputStream in = assets.open(assetPath);
			try {
				// Decodes at full size with no sampling; the thumbnail assets are used as they
				// are.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
