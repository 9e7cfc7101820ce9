/*
 * Exercises the gallery under Robolectric. It covers thumbnails loaded through ThumbnailLoader, a
 * recycled view left alone, a tap opening the full-screen photo, and texture limits recorded by
 * the root layout bounding that photo. It also covers sharing through FileAssetProvider and the
 * wallpaper flow, with its storage permission, media index and direct write. Two test classes
 * stand in for platform services: MediaIndex answers the media store query by file existence, and
 * WallpaperService records what is written. forgetTextureLimits resets the static limits after
 * every test.
 */
package com.taltatec.onflyrics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class Gallery210073Test {
	/**
	 * The second photo's asset, the one every menu test acts on at adapter position 1.
	 */
	private static final String PHOTO2 = "Gallery210073/gallery_2/photo2.jpg";
	/**
	 * Indexes of the context menu's two items: wallpaper first, share second.
	 */
	private static final int WALLPAPER = 0;
	private static final int SHARE = 1;

	/**
	 * Where the wallpaper flow copies the photo before offering it; the tests check that the file
	 * exists and compare its bytes.
	 */
	private final File wallpaperFile = new File(Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_PICTURES), "ONF Lyrics/wallpaper.jpg");

	@After
	public void forgetTextureLimits() {
		// TextureLimits is static, so values set by one test would otherwise shrink the photos
		// decoded in later tests.
		TextureLimits.maxBitmapWidth = 0;
		TextureLimits.maxBitmapHeight = 0;
	}

	private Gallery210073 openGallery() {
		DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
		// Position 0 is the gallery entry; building the gallery from the dashboard's own intent
		// keeps the test on the real path.
		dashboard.listView.performItemClick(null, 0, 0);
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		return Robolectric.buildActivity(Gallery210073.class, intent).setup().get();
	}

	/** Long-presses the second photo and picks an item of its context menu. */
	private void pickFromMenuOfSecondPhoto(Gallery210073 gallery, int item) {
		// The child at index 1 is the second photo's cell; the long press must be handled, or the
		// assertion fails.
		assertTrue(gallery.recyclerView.getChildAt(1).performLongClick());
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// Exactly two entries, in the order that WALLPAPER and SHARE index them.
		assertEquals(2, menu.getListView().getAdapter().getCount());
		shadowOf(menu).clickOnItem(item);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies until read returns -1 at the end of the stream, then closes the stream.
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static InputStream asset(String path) throws IOException {
		return RuntimeEnvironment.getApplication().getAssets().open(path);
	}

	/**
	 * The platform's media index as Android 11 and later keep it: a file written under Pictures
	 * has its row as soon as it exists. Robolectric's own media provider indexes no written file.
	 */
	public static final class MediaIndex extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
			// Treats the first selection argument as the file path; the row with id 42 exists only
			// once that file is on disk, and the wallpaper tests then expect a Uri ending in /42.
			if (new File(args[0]).exists()) {
				rows.addRow(new Object[] {42});
			}
			return rows;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void indexWallpaperCopy() {
		// Registers MediaIndex under the media store authority, so the gallery's media queries
		// reach it.
		Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
	}

	private static void waitForMainThreadPosts(ImageView view) throws InterruptedException {
		// Polls up to 100 times, 20 ms apart (about two seconds). Each round lets the background
		// decode progress, then runs posted main-thread work, until a drawable appears.
		for (int tries = 0; tries < 100 && view.getDrawable() == null; tries++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void gridShowsTheThumbnails() throws Exception {
		Gallery210073 gallery = openGallery();
		assertEquals(3, gallery.recyclerView.getAdapter().getItemCount());
		for (int i = 0; i < 3; i++) {
			ImageView thumbnail = gallery.recyclerView.getChildAt(i).findViewById(R.id.thumbnail);
			waitForMainThreadPosts(thumbnail);
			// A width of 128 shows that the thumbnail asset was used; the null tag that follows
			// shows that ImageTarget accepted the delivery.
			assertEquals(128, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
			assertNull(thumbnail.getTag());
		}
	}

	@Test
	public void thumbnailForARecycledRowIsNotSet() throws Exception {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		// The view now waits for photo1's thumbnail, so a delivery for PHOTO2 must be refused.
		view.setTag("Gallery210073/gallery_2/photo1_thumb.jpg");
		ThumbnailLoader.getInstance(view.getContext()).load(PHOTO2, new ImageTarget(view, PHOTO2));
		waitForMainThreadPosts(view);
		// No image set and the tag still in place: the path check in onThumbnailLoaded refused the
		// delivery.
		assertNull(view.getDrawable());
		assertEquals("Gallery210073/gallery_2/photo1_thumb.jpg", view.getTag());
	}

	@Test
	public void tapOpensThePhotoFullScreen() throws Exception {
		Gallery210073 gallery = openGallery();
		gallery.recyclerView.getChildAt(1).performClick();
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		// Tapping the cell at position 1 must pass 1 as index_position.
		assertEquals(1, intent.getIntExtra("index_position", -1));

		Gallery210073_Content content = Robolectric.buildActivity(Gallery210073_Content.class, intent).setup().get();
		Bitmap photo = ((BitmapDrawable) content.photoView.getDrawable()).getBitmap();
		// With no recorded limits the sample size stays 1, so the full-screen bitmap equals a
		// plain full decode of the asset.
		assertTrue(photo.sameAs(BitmapFactory.decodeStream(asset(PHOTO2))));
	}

	@Test
	public void recordedTextureLimitsBoundTheFullScreenPhoto() {
		Gallery210073 gallery = openGallery();
		MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout) gallery.recyclerView.getParent();
		// A canvas that claims hardware acceleration and reports 300 by 200 as its largest bitmap;
		// the root layout's onDraw copies these into TextureLimits.
		root.onDraw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
			public boolean isHardwareAccelerated() {
				return true;
			}

			public int getMaximumBitmapWidth() {
				return 300;
			}

			public int getMaximumBitmapHeight() {
				return 200;
			}
		});
		assertEquals(300, TextureLimits.maxBitmapWidth);
		assertEquals(200, TextureLimits.maxBitmapHeight);

		Intent intent = new Intent(gallery, Gallery210073_Content.class).putExtra("index_position", 1);
		Gallery210073_Content content = Robolectric.buildActivity(Gallery210073_Content.class, intent).setup().get();
		Bitmap photo = ((BitmapDrawable) content.photoView.getDrawable()).getBitmap();
		// The decoded size must fit inside the recorded 300 by 200, because decodeWithinLimits
		// doubles the sample size until it does.
		assertEquals(160, photo.getWidth());
		assertEquals(120, photo.getHeight());
	}

	@Test
	public void shareSendsTheProvidersUriAndTheProviderServesTheAsset() throws Exception {
		Gallery210073 gallery = openGallery();
		pickFromMenuOfSecondPhoto(gallery, SHARE);

		// Share goes through a chooser that wraps an ACTION_SEND intent.
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream Uri is the provider's authority followed by the asset path, which
		// openAssetFile maps back to the asset.
		assertEquals("content://com.taltatec.onflyrics.provider.FileAssetProvider/" + PHOTO2, uri.toString());
		assertEquals("image/jpeg", gallery.getContentResolver().getType(uri));
		// The bytes read through the content resolver must equal the asset's own bytes.
		assertArrayEquals(readAll(asset(PHOTO2)), readAll(gallery.getContentResolver().openInputStream(uri)));
	}

	@Test
	public void wallpaperCopiesThePhotoAndOffersItsMediaStoreRow() throws Exception {
		// Granting the storage permission up front lets the menu tap go straight to copying.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		indexWallpaperCopy();
		Gallery210073 gallery = openGallery();
		pickFromMenuOfSecondPhoto(gallery, WALLPAPER);

		// The copy under Pictures must match the asset byte for byte.
		assertArrayEquals(readAll(asset(PHOTO2)), readAll(new FileInputStream(wallpaperFile)));
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The attach intent's data is the media row that MediaIndex reported for the copy, id 42.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/42", attach.getDataString());
	}

	/**
	 * The system's wallpaper service, recording what is written to it: Robolectric's own shadow
	 * of WallpaperManager names a class that SDK 35 lacks.
	 */
	@Implements(WallpaperManager.class)
	public static class WallpaperService {
		/**
		 * Static, so the test can read what was written without a handle to the shadow instance.
		 */
		static Bitmap wallpaper;

		@Implementation
		protected static WallpaperManager getInstance(Context context) {
			// A bare instance is enough, because setStream is shadowed as well.
			return Shadow.newInstanceOf(WallpaperManager.class);
		}

		@Implementation
		protected void setStream(InputStream data) {
			// Decodes the written stream so the test can compare its pixels with the asset.
			wallpaper = BitmapFactory.decodeStream(data);
		}
	}

	@Test
	@Config(shadows = WallpaperService.class)
	public void wallpaperIsWrittenDirectlyWhenNoAppTakesThePhoto() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// With activity checking on, starting an intent that no app resolves throws, which sends
		// the flow to writing the wallpaper directly.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		indexWallpaperCopy();
		Gallery210073 gallery = openGallery();
		pickFromMenuOfSecondPhoto(gallery, WALLPAPER);

		assertTrue(WallpaperService.wallpaper.sameAs(BitmapFactory.decodeStream(asset(PHOTO2))));
	}

	@Test
	public void wallpaperExplainsTheStoragePermissionWhenAskedTo() {
		Gallery210073 gallery = openGallery();
		// Selects the rationale path, so the gallery must explain before it requests the
		// permission.
		shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		pickFromMenuOfSecondPhoto(gallery, WALLPAPER);
		android.support.v7.app.AlertDialog explanation = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		// No request yet: the explanation dialog comes first.
		assertNull(shadowOf(gallery).getLastRequestedPermission());

		explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-thread work posted by the button click before the request is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
	}

	@Test
	public void wallpaperWaitsForTheStoragePermission() {
		indexWallpaperCopy();
		Gallery210073 gallery = openGallery();
		pickFromMenuOfSecondPhoto(gallery, WALLPAPER);
		// Without the grant, the tap only requests the permission, with request code 2.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
		// Drains any already started intent, so the later null check sees only what the results
		// below start.
		shadowOf(gallery).getNextStartedActivity();
		assertFalse(wallpaperFile.exists());

		String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		// An empty result, as the system reports an interrupted request, and a denial must both
		// leave nothing copied and nothing started.
		gallery.onRequestPermissionsResult(2, permissions, new int[0]);
		gallery.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_DENIED});
		assertFalse(wallpaperFile.exists());
		assertNull(shadowOf(gallery).getNextStartedActivity());

		// Only a granted result resumes the pending wallpaper action, which then copies the file
		// and offers it to other apps.
		gallery.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
		assertTrue(wallpaperFile.exists());
		Intent attach = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
	}
}
