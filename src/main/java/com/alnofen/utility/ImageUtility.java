/*
 * Shows profile and other images from a ResourceRepository, starts the gallery or camera for a
 * result, and decodes picture files at a reduced size. loadResource takes a live bitmap from the
 * memory cache, or fetches and decodes simply encrypted files itself, or hands the URL to
 * Universal Image Loader. Each load first cancels the view's earlier request.
 */
package com.alnofen.utility;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.alnofen.android.R;
import com.alnofen.db.DataConstants;
import com.alnofen.model.message.Resource;
import com.alnofen.model.message.ResourceRepository;
import com.alnofen.ndk.ImageProcessing;
import com.alnofen.thread.listener.BaseListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageUtility {
	public static final int REQUEST_CAPTURE_IMAGE = 43776;
	public static final int REQUEST_PICK_IMAGE = 43777;

	public static void loadProfileThumbnailImage(String resourcesJson, ImageView imageView) {
		loadProfileResourceImage("profile.thumbnail", resourcesJson, imageView, true);
	}

	/**
	 * Loads the named resource of a user's ResourceRepository JSON into the view.
	 * With showDefault the default profile picture shows while loading and when there is no image.
	 */
	public static void loadProfileResourceImage(String resourceName, String resourcesJson, ImageView imageView, boolean showDefault) {
		// A null or empty JSON string counts as no repository, and so as no resource.
		ResourceRepository repo = (resourcesJson == null || resourcesJson.isEmpty()) ? null : ResourceRepository.parseFrom(resourcesJson);
		// Without showDefault the default resource id is 0, which leaves the view empty.
		loadResource(repo == null ? null : repo.getResourceByName(resourceName), imageView, showDefault ? R.drawable.profile : 0);
	}

	public static void loadResourceImage(String resourceName, ResourceRepository repo, ImageView imageView) {
		loadResource(repo == null ? null : repo.getResourceByName(resourceName), imageView, 0);
	}

	private static void loadResource(Resource resource, final ImageView imageView, int defaultRes) {
		ImageLoader.getInstance().cancelDisplayTask(imageView);
		// Clearing the tag makes any encrypted fetch still pending for this view drop its result.
		imageView.setTag(null);
		if (resource == null) {
			imageView.setImageResource(defaultRes);
			return;
		}
		// A bitmap made on this device may still be in memory under its object key
		Bitmap bitmap = Utility.getDataManager(imageView.getContext()).getDataCache().getMemCache().getBitmap(resource.getObjectKey());
		if (bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		final String url = resource.getDownloadURL();
		final String encryptionType = resource.getEncryptionType();
		if (Resource.ENCRYPTION_TYPE_SIMPLE.equals(encryptionType) && url != null) {
			// The image loader can't decrypt: fetch the bytes and decode them here
			imageView.setImageResource(defaultRes);
			// The tag records the URL this view now waits for.
			imageView.setTag(url);
			Utility.getDataManager(imageView.getContext()).getFile(url, new BaseListener<byte[]>() {
				@Override
				public void onSuccess(byte[] data) {
					Bitmap bitmap = ImageProcessing.bytes2Bitmap(data, encryptionType);
					// Applies the bitmap only while the view still waits for this URL, so a late
					// result for a view since given another resource is dropped; a null decode
					// keeps the default image.
					if (bitmap != null && url.equals(imageView.getTag())) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			return;
		}
		// The default resource also stands in while loading, for a null URL and on failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true)
				.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public static void pickImage(Activity activity, Fragment fragment) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startForResult(activity, fragment, intent, REQUEST_PICK_IMAGE);
	}

	public static void captureImage(Activity activity, Fragment fragment, Uri output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		startForResult(activity, fragment, intent, REQUEST_CAPTURE_IMAGE);
	}

	private static void startForResult(Activity activity, Fragment fragment, Intent intent, int requestCode) {
		// A given fragment starts the request, so the result comes back to that fragment's own
		// onActivityResult.
		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Decodes a picture file, halved while its shorter side stays at least DataConstants.PICTURE_SIZE.
	 * Returns null when the file can't be decoded.
	 */
	public static Bitmap loadImage(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// The bounds-only decode reads the size without pixels; a non-positive size means the file
		// couldn't be decoded.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int side = Math.min(options.outWidth, options.outHeight);
		int sample = 1;
		// Doubles the sample while the halved shorter side still reaches PICTURE_SIZE. With a
		// limit of 640, a 3000x2000 file gives 2000/2=1000 (sample 2), then 2000/4=500 stops the
		// loop, so it decodes at 1500x1000.
		while (side / (sample * 2) >= DataConstants.PICTURE_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
