/*
 * Shows a scrolling grid of photos bundled as app assets and lets the user open one, share it, or
 * set it as wallpaper. PhotoAdapter reads thumbnail file names from a string array and binds them
 * through ThumbnailLoader. A tap calls openPhoto with the adapter position. A long press builds a
 * context menu whose group id picks the action (1 wallpaper, 3 share) and whose item id carries
 * the position back to onContextItemSelected. The wallpaper path checks storage permission and
 * copies the asset into the public Pictures folder. It then offers the MediaStore URI through a
 * "set as" chooser, or falls back to WallpaperManager, while WallpaperReceiver reports success.
 */
package com.taltatec.onflyrics;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taltatec.onflyrics.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery210073 extends AndromoActivity implements OnPhotoClickListener {

	/**
	 * Evaluated once when the class loads. The static view holders read it, together with
	 * shareEnabled, to decide whether to attach a context menu and which entries to add.
	 */
	private static boolean wallpaperEnabled = !IntentHelper.isWallpaperDisabled();

	private static boolean shareEnabled = true;

	/**
	 * Static, so one checker is shared by every instance of this activity.
	 */
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

	PhotoAdapter adapter;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Request code used by the rationale dialog's positive button. It is set to 2 just before that
	 * dialog so it matches case 2 in onRequestPermissionsResult.
	 */
	int permissionRequestCode;

	protected boolean isDetailActivity() {
		return false;
	}

	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	protected String getActivityTitleForAnalytics() {
		return this.getString(R.string.Gallery210073_activity_title);
	}

	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * -1 means not fetched yet; onCreate fills it from AppIdProvider only in that case.
	 */
	int appId = -1;

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

	/**
	 * Remembers which photo was chosen while the permission request is pending, so
	 * onRequestPermissionsResult can act on the same photo.
	 */
	private int selectedPosition;

	/**
	 * Any wallpaper change broadcast reaches this receiver, but it only shows a toast while
	 * wallpaperPending is set. It then clears the flag, so each request produces at most one
	 * success message.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();

				wallpaperPending = false;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered for the whole life of the activity; onDestroy holds the matching unregister
		// call, and both must stay paired.
		this.registerReceiver(wallpaperReceiver, filter);

		if (appId == -1) {
			appId = AppIdProvider.getAppId(this);
		}

		setToolbarTitle(R.string.Gallery210073_activity_title);

		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {
			final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			@SuppressWarnings("deprecation")
			final Display display = wm.getDefaultDisplay();

			// Thumbnails start at a third of the shorter screen side, and then the column count is
			// rounded up so the columns fill the width exactly. For a 1000x1920 display: min(333,
			// 640) = 333, and 1000/333 = 3; since 3 < 3.003 the count becomes 4, giving a width of
			// 1000/4 = 250. For 1080x1920 the count stays 3 and the width stays 360.
			thumbnailWidth = Math.min(display.getWidth() / 3,
				display.getHeight() / 3);
			this.columnCount = display.getWidth() / thumbnailWidth;
			if (this.columnCount < display.getWidth() / (double) thumbnailWidth) {
				this.columnCount++;
			}
			this.thumbnailWidth = display.getWidth() / this.columnCount;

			recyclerView.setHasFixedSize(true);
			// layoutMode is 1 by default, which gives a grid; 0 or any other value gives a
			// single-column list.
			switch (this.layoutMode) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter(this, thumbnailWidth, this);
			if (layoutMode == 1) {
				// Spacing decoration is added only in grid mode.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);

		}

		AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout), AdPlacement.NONE);
	}

	public void onDestroy() {
		super.onDestroy();

		this.unregisterReceiver(wallpaperReceiver);
	}

	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout), AdPlacement.NONE);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		Intent shareIntent = null;

		// The item id holds the adapter position stored by PhotoViewHolder.onCreateContextMenu. A
		// value of -1 is RecyclerView's NO_POSITION, so those items go to the superclass.
		final int photoIndex = item.getItemId();

		if (photoIndex == -1) {
			return super.onContextItemSelected(item);
		}

		switch (item.getGroupId()) {

		// Group 1 is "set as wallpaper". The photo is copied into shared storage first, so write
		// permission is checked before anything else.
		case 1:

			if (wallpaperEnabled) {
				permissionRequestCode = 2;
				selectedPosition = photoIndex;

				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					// When a rationale should be shown, a dialog explains the need first. Only its
					// OK button requests the permission; Cancel does nothing.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						String text = getString(R.string.file_save_permission_request);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							public final void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									ActivityCompat.requestPermissions(Gallery210073.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
								}
							}
						};
						new AlertDialog.Builder(this)
							.setMessage(text)
							.setPositiveButton(android.R.string.ok, listener)
							.setNegativeButton(android.R.string.cancel, listener)
							.create().show();
					} else {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
					}
				} else {
					// Permission is already granted, so the wallpaper is set immediately.
					setAsWallpaper(selectedPosition);
				}
			}

			break;
		// Group 2 does nothing but is still reported as handled.
		case 2:
			break;
		case 3:
			// Group 3 shares the full-size asset through a content URI built from its asset path,
			// wrapped in a chooser. An empty path leaves shareIntent null, so nothing is started.
			if (shareEnabled) {
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");

				String photoPath = getPhotoPath(photoIndex);
				if (!photoPath.isEmpty()) {
					shareIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("content://com.taltatec.onflyrics.provider.FileAssetProvider/" + photoPath));
					shareIntent = Intent.createChooser(shareIntent,
						getString(R.string.share_using));
				} else {
					shareIntent = null;
				}

				if (shareIntent != null) {
					startActivity(shareIntent);
				}
			}

			break;
		default:
			return super.onContextItemSelected(item);
		}

		return true;
	}

	@Override
	public void onRequestPermissionsResult(
		int requestCode,
		String[] permissions,
		int[] grantResults
	) {
		switch (requestCode) {
		// Code 2 comes from either request path above. grantResults can be empty when the request
		// is interrupted, which the length check covers.
		case 2:
			if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				setAsWallpaper(this.selectedPosition);
			}
			break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Looks up the full-size photo list at the same index that the adapter uses for thumbnails, so
	 * the two arrays must stay in the same order. photoIndex must be a valid index; an empty entry
	 * yields "", which every caller treats as "no photo".
	 */
	private String getPhotoPath(int photoIndex) {
		String[] photoFiles = getResources().getStringArray(
			R.array.Gallery210073_photo_files);

		if (!"".equals(photoFiles[photoIndex])) {
			return "Gallery210073/gallery_2/" + photoFiles[photoIndex];
		} else {
			return "";
		}
	}

	/**
	 * Set just before a wallpaper write starts, then cleared by WallpaperReceiver on success or by
	 * the catch blocks on failure.
	 */
	private boolean wallpaperPending = false;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	private void setAsWallpaper(int photoIndex) {
		if (wallpaperEnabled) {
			// On API 9 and above, or when WallpaperHelper asks for a chooser, the work goes
			// through setAsImage. Otherwise the asset is streamed straight into WallpaperManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
				setAsImage(photoIndex);
			} else {
				final String photoPath = getPhotoPath(photoIndex);

				if (!photoPath.isEmpty()) {
					try {
						// The flag is raised before setStream so it is already set when the change
						// broadcast reaches the receiver.
						wallpaperPending = true;

						InputStream is = getResources().getAssets().open(
							photoPath);

						WallpaperManager.getInstance(this).setStream(is);
						is.close();

						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
							Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Copies the photo out of the APK, maps the copy to a MediaStore entry, and lets the user pick
	 * which app applies it. If any step returns null, nothing happens and no message is shown.
	 */
	private void setAsImage(int photoIndex) {
		if (wallpaperEnabled) {
			final String photoPath = getPhotoPath(photoIndex);
			if (!photoPath.isEmpty()) {

				// copy the asset to shared pictures and let the user pick a target
				Uri uri = saveToPictures(photoIndex, wallpaperEnabled);
				Uri mediaUri = uri == null ? null : getMediaStoreUri(this, new File(uri.getPath()));
				if (mediaUri != null) {
					Intent attachIntent = new Intent(
						Intent.ACTION_ATTACH_DATA);
					attachIntent.setDataAndType(mediaUri, "image/*");
					attachIntent.putExtra("mimeType", "image/*");
					attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
						| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					attachIntent = Intent.createChooser(attachIntent,
						getString(R.string.set_as_chooser_title));
					// The flag is added to the chooser intent, not to the inner ACTION_ATTACH_DATA
					// intent.
					attachIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();

					try {
						startActivity(attachIntent);
					} catch (ActivityNotFoundException e) {
						// No activity can handle the chooser, so the helper's alternative is used
						// if there is one. Otherwise the asset is written directly through
						// WallpaperManager, as in setAsWallpaper.
						if (WallpaperHelper.hasAlternative()) {
							WallpaperHelper.openAlternative(this);
						} else {
							try {
								if (!photoPath.isEmpty()) {
									try {
										wallpaperPending = true;
										InputStream is = getResources()
											.getAssets().open(photoPath);
										WallpaperManager.getInstance(this)
											.setStream(is);
										is.close();

										getActivityTitleForAnalytics();
									} catch (IOException ex) {
										wallpaperPending = false;
										Toast.makeText(this,
											R.string.failed_to_set_wallpaper,
											Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npe) {
								// A NullPointerException anywhere in this fallback ends the method
								// without any message.
								return;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Finds the MediaStore row whose DATA column equals the file's absolute path. When a row
	 * exists the result is EXTERNAL_CONTENT_URI with that id appended, for example
	 * .../images/media/42 for id 42. When no row exists but the file does, a row with only DATA is
	 * inserted and its URI returned. Otherwise the result is null. The cursor is closed in finally
	 * on every return path.
	 */
	private static Uri getMediaStoreUri(Context context, File file) {
		final String absPath = file.getAbsolutePath();

		final ContentResolver resolver = context.getContentResolver();
		final Cursor cursor = resolver
			.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID},
				MediaStore.Images.Media.DATA + "=? ",
				new String[]{absPath}, null);

		try {
			if (cursor != null && cursor.moveToFirst()) {
				final int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
				final int id = cursor.getInt(idx);
				return Uri.withAppendedPath(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

			} else if (file.exists()) {
				final ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, absPath);

				return context
					.getContentResolver()
					.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}

			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private Uri saveToPictures(int photoIndex, boolean renameFile) {
		final String assetName = getPhotoPath(photoIndex);

		if (!assetName.isEmpty()) {
			// The asset path is parsed as a URI only to take its last segment. For example,
			// ".../gallery_2/sunset.jpg" gives the name "sunset.jpg" and the extension ".jpg".
			final Uri uri = Uri.parse(assetName);

			if (uri == null) {
				return null;
			}

			String fileName;
			String extension;

			fileName = uri.getLastPathSegment();
			extension = fileName.substring(fileName.lastIndexOf("."));

			// With renameFile set, the copy keeps the original extension but always uses the base
			// name "wallpaper", so repeated saves become wallpaper.jpg, wallpaper1.jpg, and so on.
			if (renameFile) {
				if (fileName != null && !"".equals(fileName)) {

					extension = fileName.substring(fileName.lastIndexOf("."));

					fileName = "wallpaper";
				} else {
					fileName = "wallpaper";
					extension = ".jpg";
				}
			} else {
				if (fileName == null || "".equals(fileName)) {
					fileName = "image";
					extension = ".jpg";
				}
			}

			File picturesDirectory;
			// On API 8 and above the public Pictures directory comes from Environment. Older
			// versions build the same folder from the storage root by hand.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				picturesDirectory = new File(
					Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES), File.separator
					+ "ONF Lyrics");
			} else {
				picturesDirectory = new File(
					Environment.getExternalStorageDirectory()
						+ File.separator + "Pictures" + File.separator
						+ "ONF Lyrics");
			}

			// The app's subfolder is created on first use.
			if (!picturesDirectory.exists()) {
				picturesDirectory.mkdirs();
			}

			String directoryString = picturesDirectory.getAbsolutePath();
			if (directoryString != null) {
				directoryString = uniqueFilePath(directoryString,
					fileName, extension);
			}

			Uri imageUri = null;
			File picFile = null;

			if (directoryString != null) {
				imageUri = Uri.parse(directoryString);
				if (imageUri != null) {
					picFile = new File(imageUri.getPath());
				}
			}

			if (picFile != null) {
				try {
					// openFd only works for assets stored uncompressed in the APK. Otherwise it
					// throws an IOException, which ends in the catch below with a toast and a null
					// result.
					copyStream(getResources().getAssets().openFd(assetName),
						picFile);

					// The scan request is asynchronous, so getMediaStoreUri may not find the new
					// row yet and then falls back to inserting one itself.
					this.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return null;
				}
			}

			return imageUri;
		}

		return null;
	}

	private static String uniqueFilePath(String directoryPath, String preferredBaseName,
		String extension) {
		String uniqueFileName = preferredBaseName + extension;
		File uniqueFile = new File(directoryPath, uniqueFileName);
		int counter = 0;

		while (uniqueFile.exists()) {
			uniqueFileName = preferredBaseName + ++counter + extension;
			uniqueFile = new File(directoryPath, uniqueFileName);
		}

		return "file://" + directoryPath + File.separator + uniqueFileName;
	}

	/**
	 * Copies the asset in 8 KB chunks, writing only the count returned by each read. Errors are
	 * logged and rethrown to the caller. Both streams are closed in finally, input first.
	 */
	private static void copyStream(AssetFileDescriptor assetFile, File outputFile)
		throws IOException {
		InputStream is = null;
		OutputStream os = null;

		try {
			final byte[] buffer = new byte[8192];
			int count;

			is = new BufferedInputStream(assetFile.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(outputFile));
			while ((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Set in onCreate to the exact column width and handed to PhotoAdapter, so every thumbnail is
	 * square at that size.
	 */
	private int thumbnailWidth = 0;

	/**
	 * Static, so it holds no reference to the activity beyond the context and listener it is
	 * given. It binds one thumbnail per entry of the thumbnail file array.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
			PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

			if (viewHolder != null) {
				if (viewHolder.thumbnail != null) {
					BitmapDrawable bitmap;

					String thumbPath = "Gallery210073/gallery_2/" + fileNames[i];
					ImageTarget imageTarget = new ImageTarget(
						viewHolder.thumbnail, thumbPath);

					// The view's tag names the path most recently requested for it, which matters
					// because holders are reused. When load returns a drawable at once, it is
					// shown and the tag is cleared. When load returns null, the tag stays and the
					// ImageTarget given to the loader is left in charge of that view.
					viewHolder.thumbnail.setTag(thumbPath);
					bitmap = thumbnailLoader.load(thumbPath, imageTarget);

					if (bitmap != null) {
						viewHolder.thumbnail.setImageDrawable(bitmap);
						viewHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		private final LayoutInflater inflater;
		private ThumbnailLoader thumbnailLoader = null;
		Resources resources;
		String[] fileNames;
		/**
		 * The thumbnail list, whose positions must match the full-size list read by getPhotoPath.
		 */
		int fileArrayId = R.array.Gallery210073_photo_index_files;

		private int thumbWidth;
		private OnPhotoClickListener clickListener;

		public PhotoAdapter(Context context, int thumbWidth, OnPhotoClickListener listener) {
			inflater = LayoutInflater.from(context);

			this.thumbnailLoader = ThumbnailLoader.getInstance(context);

			resources = context.getResources();
			fileNames = resources.getStringArray(fileArrayId);

			this.thumbWidth = thumbWidth;
			this.clickListener = listener;
		}

		@Override
		public final int getItemCount() {
			return fileNames.length;
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.index_grid_entry, parent, false);

			// thumbWidth and the click listener are passed to every holder, so every cell gets the
			// same size and click handling.
			return new PhotoViewHolder(v, thumbWidth, clickListener);
		}

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener,
			View.OnCreateContextMenuListener {

			ImageView thumbnail = null;
			private OnPhotoClickListener listener;

			public PhotoViewHolder(View itemView, int thumbWidth, OnPhotoClickListener listener) {
				super(itemView);

				this.listener = listener;

				itemView.setOnClickListener(this);
				// The long-press menu is wired only when at least one of its two actions is
				// enabled.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, thumbWidth));
				}

			}

			@Override
			public final void onClick(View v) {
				if (listener != null) {
					// The position may be NO_POSITION (-1) during layout changes; it is passed on
					// unchanged.
					int position = getAdapterPosition();
					listener.openPhoto(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// Group ids 1 and 3 match the cases in onContextItemSelected, and the item id
					// carries the position.
					menu.add(1, position, 0,
						R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled) {
					menu.add(3, position, 0,
						R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * The detail activity is looked up by name at run time. If it cannot be found, the tap is
	 * silently ignored. Otherwise it is launched with the tapped position in "index_position" and
	 * with CLEAR_TOP.
	 */
	@Override
	public final void openPhoto(int position) {
		try {
			Class<?> contentClass = Class
				.forName("com.taltatec.onflyrics.Gallery210073_Content");
			Intent intent = new Intent(this, contentClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException e) {
		}
	}

	/**
	 * Computed in onCreate from the display width; used only when the grid layout manager is
	 * created.
	 */
	private int columnCount = 0;

	/**
	 * 1 selects the grid layout with spacing, 0 selects a plain list.
	 */
	private int layoutMode = 1;
}
