/*
 * Runs the edit screen for the cropped picture held in the memory cache. It builds a warp layer
 * and a transparent draw layer of the same size, and hands all three bitmaps to EditImageView. A
 * brush tab opens a colour picker; a warp tab opens WarpImageDialog, which writes its chosen mode
 * into the view and reports it back here so the warp tab's background can match. Next flattens the
 * draw layer onto a copy of the warp layer, caches the result and opens LockActivity. The native
 * UV tables are set up in onCreate and freed in onDestroy under the same feature flag.
 */
package com.alnofen.create.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.app.utility.AppFeatureController;
import com.alnofen.color.picker.ColorPickerDialog;
import com.alnofen.create.edit.WarpImageDialog.WarpModeChangedListener;
import com.alnofen.create.lock.LockActivity;
import com.alnofen.data.cache.MemCache;
import com.alnofen.ndk.ImageProcessing;
import com.alnofen.utility.AlnofenFragmentActivity;

public class EditActivity extends AlnofenFragmentActivity {
	private TextView mNext;
	private ImageView mBack;
	private Bitmap mOriginal, mWarpLayer, mDrawLayer;
	private EditImageView mEditImageView = null;
	private ColorPickerDialog mColorPickerDialog;
	private WarpImageDialog mWarpImageDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);

		mOriginal = getDataManager().getDataCache().getMemCache()
				.getBitmap(MemCache.CROPPED_BITMAP);

		if (mOriginal != null) {
			// Starts fully transparent, so until the user paints, the flattened result equals the
			// warp layer alone.
			mDrawLayer = Bitmap.createBitmap(mOriginal.getWidth(),
					mOriginal.getHeight(), Config.ARGB_8888);
			// The true flag makes the copy mutable; the warp calls in EditImageView receive it
			// together with mOriginal, and it is the bitmap the view displays.
			mWarpLayer = mOriginal.copy(Config.ARGB_8888, true);
			if (AppFeatureController.IMAGE_PROCESSING)
				ImageProcessing.initUVCoordinateTables(mOriginal);
		} else {
			finish(); // the cropped picture went with the process: nothing to edit
		}

		mEditImageView = (EditImageView) findViewById(R.id.edit_imgView);
		mEditImageView.setImageLayers(mOriginal, mWarpLayer, mDrawLayer);
		// The view shows the warp layer as its image and paints the draw layer over it in onDraw,
		// so both layers stay visible while editing.
		mEditImageView.setImageBitmap(mWarpLayer);

		mBack = (ImageView) findViewById(R.id.back_btn);
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mEditImageView.setImageBitmap(null);
				finish();

			}
		});
		mNext = (TextView) findViewById(R.id.next_btn);
		mNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditActivity.this,
						LockActivity.class);
				// Copying first keeps mWarpLayer free of brush strokes, so the two layers stay
				// separate if the user comes back to this screen. Drawing with a null paint
				// composites the draw layer over the copy at the origin, and it lines up because
				// both layers have the original's size.
				Bitmap editedBitmap = mWarpLayer.copy(mWarpLayer.getConfig(),
						true);
				Canvas canvas = new Canvas(editedBitmap);
				canvas.drawBitmap(mDrawLayer, 0, 0, null);
				getDataManager().getDataCache().getMemCache()
						.addBitmap(MemCache.EDITED_BITMAP, editedBitmap);
				startActivity(intent);
			}
		});

		mColorPickerDialog = new ColorPickerDialog(this, mEditImageView);
		mColorPickerDialog.setAlphaSliderVisible(false);

		RadioButton brushTab = (RadioButton) findViewById(R.id.brush_tab);
		brushTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching to DRAW makes touches paint strokes, and the picker opens at once so a
				// colour can be chosen for them.
				mEditImageView.setMode(EditImageView.DRAW);
				mEditImageView.invalidate();
				mColorPickerDialog.show();
			}
		});

		final RadioButton warpTab = (RadioButton) findViewById(R.id.warp_tab);

		if (!AppFeatureController.IMAGE_PROCESSING)
			warpTab.setVisibility(View.GONE);

		warpTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mEditImageView.invalidate();
				// The brush tab puts the view into DRAW, so coming back to warping restores the
				// last mode picked in the dialog rather than a default.
				mEditImageView.setMode(mWarpImageDialog.getStoredMode());
				// Showing a fragment that is already added would throw, so a repeat click while
				// the dialog is open only resets the mode.
				if (!mWarpImageDialog.isAdded())
					mWarpImageDialog.show(getSupportFragmentManager(),
							WarpImageDialog.class.getSimpleName());
			}
		});

		// Created after the warp tab's listener is set, which works because that listener reads
		// mWarpImageDialog only when clicked, after onCreate has finished.
		mWarpImageDialog = new WarpImageDialog();
		mWarpImageDialog.setEditImageView(mEditImageView);
		mWarpImageDialog
				.setWarpModeChangedListener(new WarpModeChangedListener() {

					@Override
					public void onWarpModeChanged(int mode) {
						// DRAW and any other value fall to default and leave the tab's background
						// unchanged.
						switch (mode) {
						case EditImageView.WARP_ERASE:
							warpTab.setBackgroundResource(R.drawable.selector_repair_dialog);
							break;
						case EditImageView.WARP_DRAG:
							warpTab.setBackgroundResource(R.drawable.selector_drag_dialog);
							break;
						case EditImageView.WARP_PINCH:
							warpTab.setBackgroundResource(R.drawable.selector_pinch_dialog);
							break;
						case EditImageView.WARP_PUSH:
							warpTab.setBackgroundResource(R.drawable.selector_push_dialog);
							break;
						default:
							break;
						}
					}

				});

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (AppFeatureController.IMAGE_PROCESSING)
			ImageProcessing.freeUVCoordinateTables();
	}

}
