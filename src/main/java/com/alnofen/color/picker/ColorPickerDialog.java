/*
 * Dialog that lets the user pick a brush color or an eraser, plus a brush size, for an
 * EditImageView. It inflates dialog_color_picker, seeds the picker and color panel from the view's
 * current color, and sets the seek bar from the view's brush size. Dragging the picker only
 * updates the color panel. Tapping that panel applies the color to the view and notifies the
 * optional listener, while tapping the transparent eraser panel applies transparency. Either tap
 * closes the dialog. Brush size changes reach the view at once.
 */
package com.alnofen.color.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.create.edit.EditImageView;

public class ColorPickerDialog extends Dialog implements ColorPickerView.OnColorChangedListener, View.OnClickListener {

    private ColorPickerView mColorPicker;

    private ColorPickerPanelView mColorPanel;
    private ColorPickerPanelView mEraserPanel;
    private SeekBar mBrushSize_SeekBar;
    private TextView mBrushSize_TextView;

    private OnColorChangedListener mListener;

    /**
     * Image view whose color and brush size this dialog reads at construction and writes back.
     */
    private EditImageView mEditBackgroundView;

    public ColorPickerDialog(Context context, EditImageView editBackgroundView) {
        super(context);

        mEditBackgroundView = editBackgroundView;

        init(mEditBackgroundView.getColor());
    }

    private void init(int color) {
        // To fight color banding.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setUp(color);
    }

    private void setUp(int color) {

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.dialog_color_picker, null);

        // Must come before setContentView, otherwise Android rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(layout);

        mColorPicker = (ColorPickerView) layout.findViewById(R.id.color_picker_view);
        mColorPanel = (ColorPickerPanelView) layout.findViewById(R.id.old_color_panel);
        mEraserPanel = (ColorPickerPanelView) layout.findViewById(R.id.new_color_panel);

        ((LinearLayout) mColorPanel.getParent()).setPadding(
                Math.round(mColorPicker.getDrawingOffset()), 0,
                Math.round(mColorPicker.getDrawingOffset()), 0);

        mColorPanel.setOnClickListener(this);
        mEraserPanel.setOnClickListener(this);
        mColorPicker.setOnColorChangedListener(this);
        mColorPicker.setColor(color, true);
        mColorPanel.setColor(color);
        // Fully transparent color (alpha 0), applied to the view as the eraser.
        mEraserPanel.setColor(0x00000000);

        mBrushSize_SeekBar = (SeekBar) layout.findViewById(R.id.brushsize_seekBar);
        mBrushSize_TextView = (TextView) layout.findViewById(R.id.brushsize_textView);
        mBrushSize_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBar.setProgress(progress);
                // Progress is zero-based while brush size starts at 1: progress 0 means size 1,
                // progress 9 means size 10.
                mEditBackgroundView.setBrushSize(progress + 1);
                mBrushSize_TextView.setText(String.valueOf(progress + 1));
            }
        });
        // Inverse of the mapping above, so the bar opens at the view's current size, e.g. size 5
        // gives progress 4.
        mBrushSize_SeekBar.setProgress(mEditBackgroundView.getBrushSize() - 1);
    }

    @Override
    public void onColorChanged(int color) {
        // Pick color changed
        mColorPanel.setColor(color);
        mEraserPanel.setColor(0x00000000);
    }

    public void setAlphaSliderVisible(boolean visible) {
        mColorPicker.setAlphaSliderVisible(visible);
    }

    /**
     * Set a OnColorChangedListener to get notified when the color selected by the user has changed.
     */
    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    /**
     * Returns the picker's current color, which may not yet be applied to the image view.
     */
    public int getColor() {
        return mColorPicker.getColor();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.old_color_panel) {

            // Coloring
            if (mListener != null) {
                // The listener is notified only for the color panel, not for the eraser.
                mListener.onColorChanged(mColorPanel.getColor());
            }

            mEditBackgroundView.setColor(mColorPanel.getColor());
        } else if (v.getId() == R.id.new_color_panel) {

            // Eraser
            mEditBackgroundView.setColor(mEraserPanel.getColor());
        }
        dismiss();
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt("color", mColorPanel.getColor());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mColorPanel.setColor(savedInstanceState.getInt("color"));
        mColorPicker.setColor(savedInstanceState.getInt("color"), true);
    }

    /**
     * Interface definition for a callback to be invoked when a color is selected.
     */
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

}
