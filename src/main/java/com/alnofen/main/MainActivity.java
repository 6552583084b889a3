/*
 * Hosts four tabs in one container: home, explore, the user's profile and the picture editor. Tab
 * switching only hides and shows fragments. The create tab first picks a picture from the gallery
 * or the camera; onActivityResult loads it into a bitmap, stores it in the memory cache and adds a
 * new editor fragment. On the first run it also opens the showcase screen once. The camera's file
 * location is saved with the instance state, so a result that arrives after the activity is
 * recreated can still be read.
 */
package com.alnofen.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alnofen.android.R;
import com.alnofen.app.utility.AppController;
import com.alnofen.create.EditFragment;
import com.alnofen.data.cache.MemCache;
import com.alnofen.explore.ExploreFragment;
import com.alnofen.home.HomeFragment;
import com.alnofen.profile.ProfileFragment;
import com.alnofen.showcases.ShowCasesActivity;
import com.alnofen.utility.AlnofenFragmentActivity;
import com.alnofen.utility.ImageUtility;
import com.alnofen.utility.Utility;

import java.io.File;

/** The four tabs: home (news feed), explore, create (the editor of a picked picture) and the user's own profile. */
public class MainActivity extends AlnofenFragmentActivity {
	/**
	 * The editor fragment stays null until a picture has been picked, unless it was restored after
	 * a recreation.
	 */
	private HomeFragment mHomeFragment;
	private ExploreFragment mExploreFragment;
	private EditFragment mEditFragment;
	private ProfileFragment mProfileFragment;

	/**
	 * Where the camera writes its picture. It is set just before the capture and read when the
	 * result arrives.
	 */
	private Uri mImageCaptureUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// after a recreation the fragment manager has put back the tabs: they are taken, not added again
		mHomeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName());
		// The home tag is used as the test for the other tabs: if home exists, explore and profile
		// are assumed to be restored too.
		if (mHomeFragment == null) {
			mHomeFragment = new HomeFragment();
			mExploreFragment = new ExploreFragment();
			mProfileFragment = new ProfileFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_container, mHomeFragment, HomeFragment.class.getSimpleName())
					.add(R.id.main_container, mExploreFragment, ExploreFragment.class.getSimpleName())
					.add(R.id.main_container, mProfileFragment, ProfileFragment.class.getSimpleName())
					.commit();
		} else {
			mExploreFragment = (ExploreFragment) getSupportFragmentManager().findFragmentByTag(ExploreFragment.class.getSimpleName());
			mProfileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getSimpleName());
			mEditFragment = (EditFragment) getSupportFragmentManager().findFragmentByTag(EditFragment.class.getSimpleName());
		}
		if (savedInstanceState != null) {
			mImageCaptureUri = savedInstanceState.getParcelable("imageCaptureUri"); // the camera may outlive this activity
		}
		// Shows home on every creation, including after a recreation.
		show(mHomeFragment);

		findViewById(R.id.home_tab).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(mHomeFragment);
			}
		});
		findViewById(R.id.explore_tab).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(mExploreFragment);
			}
		});
		findViewById(R.id.create_tab).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickPicture();
			}
		});
		findViewById(R.id.profile_tab).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(mProfileFragment);
			}
		});

		AppController.appControl(this);

		SharedPreferences prefs = getSharedPreferences("main", MODE_PRIVATE);
		// The flag is written before the showcase starts, so even an interrupted first run does
		// not show it again.
		if (prefs.getBoolean("first_run", true)) {
			prefs.edit().putBoolean("first_run", false).apply();
			ShowCasesActivity.startActivity(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageCaptureUri", mImageCaptureUri);
	}

	// the tab fragments keep their views: switch by hide and show
	private void show(Fragment fragment) {
		// All four references are checked: null ones are skipped, and every other tab is hidden in
		// the same transaction.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Fragment f : new Fragment[] { mHomeFragment, mExploreFragment, mEditFragment, mProfileFragment }) {
			if (f != null && f != fragment) {
				ft.hide(f);
			}
		}
		ft.show(fragment).commit();
	}

	private void pickPicture() {
		new AlertDialog.Builder(this).setItems(new String[] { "Gallery", "Camera" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					ImageUtility.pickImage(MainActivity.this, null);
				} else {
					// Every capture reuses one file name in the external cache, replacing any
					// previous picture.
					mImageCaptureUri = Uri.fromFile(new File(getExternalCacheDir(), "capture.jpg"));
					ImageUtility.captureImage(MainActivity.this, null, mImageCaptureUri);
				}
			}
		}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick or capture does nothing: no toast and no editor.
		if (resultCode != RESULT_OK) return;

		Bitmap bitmap = null;
		if (requestCode == ImageUtility.REQUEST_CAPTURE_IMAGE) {
			String picturePath = mImageCaptureUri.getPath();
			bitmap = ImageUtility.loadImage(picturePath);

			File f = new File(picturePath);
			// The captured file is removed after decoding, so only the bitmap holds the picture.
			if (f.exists()) f.delete();

		} else if (requestCode == ImageUtility.REQUEST_PICK_IMAGE) {
			if (data == null) return;
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			if (cursor == null) return;
			boolean found = cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			// The path stays null if the query returns no row or has no DATA column, and that case
			// ends in the toast below.
			String picturePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;

			cursor.close();

			if (picturePath != null) {
				bitmap = ImageUtility.loadImage(picturePath);
			}
		} else {
			return;
		}

		// Reached when decoding fails, or when no gallery path was found.
		if (bitmap == null) {
			Utility.showToastText(this, R.string.pic_null);
			return;
		}

		// EditFragment reads the picture in its onCreate
		getDataManager().getDataCache().getMemCache().addBitmap(MemCache.ORIGINAL_BITMAP, bitmap);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Any earlier editor is removed in the same transaction that adds the new one, so at most
		// one editor exists.
		if (mEditFragment != null) {
			ft.remove(mEditFragment);
		}
		mEditFragment = new EditFragment();
		ft.add(R.id.main_container, mEditFragment, EditFragment.class.getSimpleName()).commit();
		// The editor must be added before show hides the other tabs, because show only acts on
		// fragments it holds references to.
		show(mEditFragment);
	}
}
