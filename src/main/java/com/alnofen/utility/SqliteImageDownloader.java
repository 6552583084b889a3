/*
 * Extends the universal image loader's downloader so that URIs starting with the db prefix take
 * their own branch in getStreamFromOtherSource. The base class calls that method for schemes it
 * does not handle itself. Every other URI goes back to the base implementation, and the
 * application object is captured once at construction.
 */
package com.alnofen.utility;

import android.content.Context;
import android.net.Uri;

import com.alnofen.app.AlnofenApplication;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image downloader that additionally handles "db://" URIs; all other URIs
 * are passed on to {@link BaseImageDownloader}.
 */
public class SqliteImageDownloader extends BaseImageDownloader {

	private static final String SCHEME_DB = "db";
	private static final String DB_URI_PREFIX = "db://";

	/**
	 * Set from the application context in the constructor; the cast throws ClassCastException
	 * unless that context is an AlnofenApplication.
	 */
	private AlnofenApplication app = null;

	/** @see BaseImageDownloader#BaseImageDownloader(Context) */
	public SqliteImageDownloader(Context context) {
		super(context);
		app = ((AlnofenApplication) context.getApplicationContext());
	}

	@Override
	protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
		InputStream imageStream = null;
		if (imageUri.startsWith(DB_URI_PREFIX)) {
			Uri uri = Uri.parse(imageUri);
			String table = uri.getQueryParameter("table");
			
			byte[] imageBytes = null;
			imageStream = new ByteArrayInputStream(imageBytes);
		}else {
			imageStream = super.getStreamFromOtherSource(imageUri, extra);
		}
		return imageStream;
	}

}
