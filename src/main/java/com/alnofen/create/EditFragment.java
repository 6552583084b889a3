/*
 * A Fragment with one crop tab and three editing tabs (draw, warp, text) over the original bitmap
 * taken from the memory cache. The crop tab shows CropImageView, and the first switch to any
 * editing tab cuts the visible region out of the original. It then builds an untouched copy, a
 * mutable warp layer and a transparent draw layer for EditImageView. The Next button makes sure
 * the crop exists, flattens the draw layer onto the warp layer into the cache, and starts
 * LockActivity. mMode stops repeated tab taps from rebuilding the layers.
 */
package com.alnofen.create;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.app.utility.AppFeatureController;
import com.alnofen.color.picker.ColorPickerDialog;
import com.alnofen.create.edit.EditImageView;
import com.alnofen.create.edit.WarpImageDialog;
import com.alnofen.create.lock.LockActivity;
import com.alnofen.data.cache.MemCache;
import com.alnofen.db.DataConstants;
import com.alnofen.ndk.ImageProcessing;
import com.alnofen.utility.AlnofenFragment;

public class EditFragment extends AlnofenFragment {
    private final int MODE_CROP = 0;
    private final int MODE_EDIT = 1;

    /** Current Mode for editing the bitmap */
    private int mMode = -1;

    /** Bounded view for editing the bitmap */
    private CropImageView mCropImageView = null;
    private EditImageView mEditImageView = null;

    /** DataCache */
    private Bitmap mOriginal = null;
    /**
     * Null means no crop has been made yet, or crop mode has been re-entered since the last one.
     */
    private Bitmap mCropped;
    private Bitmap mDrawLayer;
    private Bitmap mWarpLayer;

    private TextView mNext = null;
    private ImageView mCrop;
    private ImageView mDraw;
    private ImageView mWarp;
    private ImageView mText;
    private ColorPickerDialog mColorPickerDialog;
    private WarpImageDialog mWarpImageDialog;

    /**
     * Clears all tab highlights before setting one, so only one tab is marked; draw, warp and text
     * all use the same edit mode.
     */
    private void select(ImageView tab) {
	mCrop.setSelected(false);
	mDraw.setSelected(false);
	mWarp.setSelected(false);
	mText.setSelected(false);
	if (tab == mCrop) {
	    mCrop.setSelected(true);
	    cropMode();
	} else if (tab == mDraw) {
	    mDraw.setSelected(true);
	    editMode();
	} else if (tab == mWarp) {
	    mWarp.setSelected(true);
	    editMode();
	} else if (tab == mText) {
	    mText.setSelected(true);
	    editMode();
	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// The original must already be in the memory cache before this fragment is created; every crop
	// is cut from it.
	mOriginal = getDataManager().getDataCache().getMemCache()
		.getBitmap(MemCache.ORIGINAL_BITMAP);
	mCropped = null;
	mDrawLayer = null;
	mWarpLayer = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// The inflated view is kept and reused, so returning to the fragment keeps the same child
	// views and their state.
	if (mMainView == null) {
	    mMainView = inflater.inflate(R.layout.fragment_edit, container, false);

	    mCropImageView = (CropImageView) mMainView.findViewById(R.id.crop_imgView);
	    mEditImageView = (EditImageView) mMainView.findViewById(R.id.edit_imgView);

	    mCrop = (ImageView) mMainView.findViewById(R.id.crop_btn);
	    mDraw = (ImageView) mMainView.findViewById(R.id.draw_btn);
	    mWarp = (ImageView) mMainView.findViewById(R.id.warp_btn);
	    mText = (ImageView) mMainView.findViewById(R.id.text_btn);

	    mNext = (TextView) mMainView.findViewById(R.id.next_btn);
	}
	return mMainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);

	mCropImageView.setImageBitmap(mOriginal);

	mColorPickerDialog = new ColorPickerDialog(getActivity(), mEditImageView);
	mColorPickerDialog.setAlphaSliderVisible(false);

	mWarpImageDialog = new WarpImageDialog();
	mWarpImageDialog.setEditImageView(mEditImageView);
	mWarpImageDialog.setWarpModeChangedListener(new WarpImageDialog.WarpModeChangedListener() {
	    @Override
	    public void onWarpModeChanged(int mode) {
		switch (mode) {
		case EditImageView.WARP_ERASE:
		    mWarp.setImageResource(R.drawable.selector_repair);
		    break;
		case EditImageView.WARP_DRAG:
		    mWarp.setImageResource(R.drawable.selector_drag);
		    break;
		case EditImageView.WARP_PINCH:
		    mWarp.setImageResource(R.drawable.selector_pinch);
		    break;
		case EditImageView.WARP_PUSH:
		    mWarp.setImageResource(R.drawable.selector_push);
		    break;
		}
	    }
	});

	mCrop.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		select(mCrop);
	    }
	});

	mCrop.setSelected(true);

	mDraw.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		select(mDraw);
		mEditImageView.setMode(EditImageView.DRAW);
		mEditImageView.invalidate();
		mColorPickerDialog.show();
	    }
	});
	mDraw.setSelected(false);

	mWarp.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		select(mWarp);
		mEditImageView.invalidate();
		// Restores the warp mode last chosen in the dialog, which is only shown if it is not
		// already added, so repeated taps don't stack dialogs.
		mEditImageView.setMode(mWarpImageDialog.getStoredMode());
		if (!mWarpImageDialog.isAdded()) {
		    mWarpImageDialog.show(getFragmentManager(), WarpImageDialog.class.getSimpleName());
		}
	    }
	});
	mWarp.setSelected(false);

	mText.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		select(mText);
	    }
	});
	mText.setSelected(false);

	mNext.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// Cropping runs first because editedImageSetup reads the layers that croppedImageSetup
		// creates; this also covers pressing Next without leaving the crop tab.
		croppedImageSetup();
		editedImageSetup();
		Intent intent = new Intent(getActivity(), LockActivity.class);
		startActivity(intent);
	    }
	});

	// mMode starts at -1, so this first call always passes its guard and shows the crop view.
	cropMode();
    }

    private void cropMode() {
	if (mMode != MODE_CROP) {
	    mMode = MODE_CROP;

	    // Dropping the crop makes the next editing tab cut again from whatever region is then
	    // visible, which discards earlier edits.
	    mCropped = null;

	    mEditImageView.setImageDrawable(null);
	    mEditImageView.setVisibility(View.GONE);
	    mCropImageView.setImageBitmap(mOriginal);
	    mCropImageView.setVisibility(View.VISIBLE);
	}
    }

    /**
     * Crops and builds layers before showing the editor; repeated edit-tab taps skip this because
     * of the mode check.
     */
    private void editMode() {
	if (mMode != MODE_EDIT) {
	    mMode = MODE_EDIT;
	    croppedImageSetup();
	    mEditImageView.setVisibility(View.VISIBLE);
	    mCropImageView.setVisibility(View.GONE);
	}
    }

    public void croppedImageSetup() {
	if (mCropped == null) { // only crop once until crop mode resets it
	    RectF src = mCropImageView.getSrcRectF();
	    Matrix matrix = new Matrix();

	    // Scales the chosen region to PICTURE_SIZE on each axis, so the result has that size
	    // whatever the zoom was; a region half that wide gets a factor of 2.
	    matrix.postScale(DataConstants.PICTURE_SIZE / src.width(),
		    DataConstants.PICTURE_SIZE / src.height());

	    // The float region is truncated to ints for the source rectangle.
	    mCropped = Bitmap.createBitmap(mOriginal, (int) src.left, (int) src.top,
		    (int) (src.width()), (int) (src.height()), matrix, true);

	    getDataManager().getDataCache().getMemCache()
		    .addBitmap(MemCache.CROPPED_BITMAP, mCropped);

	    if (mCropped != null) {
		// Draw layer is a blank, fully transparent bitmap of the cropped size that the drawing
		// tool paints on.
		mDrawLayer = Bitmap.createBitmap(mCropped.getWidth(), mCropped.getHeight(),
			Bitmap.Config.ARGB_8888);
		// Warp layer starts as a mutable copy of the crop so warps can change pixels while
		// mCropped stays untouched.
		mWarpLayer = mCropped.copy(Bitmap.Config.ARGB_8888, true);

		if (AppFeatureController.IMAGE_PROCESSING) {
		    ImageProcessing.initUVCoordinateTables(mCropped);
		}

		mEditImageView.setImageLayers(mCropped, mWarpLayer, mDrawLayer);
		mEditImageView.setImageBitmap(mWarpLayer);
	    }
	}
    }

    public void editedImageSetup() {
	// Copies so the warp layer shown in the editor is not changed by the merge.
	Bitmap editedBitmap = mWarpLayer.copy(mWarpLayer.getConfig(), true);
	Canvas canvas = new Canvas(editedBitmap);
	// Draws the draw layer at the origin with no Paint, so its transparent areas leave the warped
	// pixels showing through.
	canvas.drawBitmap(mDrawLayer, 0, 0, null);

	getDataManager().getDataCache().getMemCache()
		.addBitmap(MemCache.EDITED_BITMAP, editedBitmap);
    }
}
