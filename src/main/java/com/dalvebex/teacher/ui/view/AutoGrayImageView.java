/*
 * Provides an image view whose background is tinted while pressed: darkened in Color mode or
 * turned gray in B_and_W mode, then reset to an identity color matrix on release. The click
 * listener is kept in its own field and fired from ACTION_UP here, while every event still goes on
 * to the ImageView handling.
 */
package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class AutoGrayImageView extends ImageView {
	
	public static enum ColorMode {
		Color, B_and_W,
	}
	
	private boolean grayEnabled = true;
	private View.OnClickListener clickListener;
	/**
	 * In B_and_W each output channel becomes grayscale times (R+G+B): a pixel (100,150,200) at 0.2
	 * turns to (90,90,90).
	 */
	private float grayscale = 0.2F;
	private ColorMode colorMode = ColorMode.B_and_W;
	/**
	 * Factor applied to R, G and B in Color mode: at 0.6 a pixel (100,150,200) becomes
	 * (60,90,120); alpha is unchanged.
	 */
	private float dimmyScale = 0.6F;

	public AutoGrayImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setGrayscale(float grayscale) {
		// Out-of-range values are ignored, keeping the previous grayscale.
		if (grayscale > 0.5f || grayscale < 0f) {
			return;
		}
		this.grayscale = grayscale;
	}

	@Override
	public void setOnClickListener(OnClickListener clickListener) {
		// Clickable, as View.setOnClickListener makes it, so the touch stream goes on to ACTION_UP.
		setClickable(true);
		this.clickListener = clickListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int touchX = (int) event.getX();
		int touchY = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Darken or gray out the background while pressed
			if (grayEnabled) {
				switch (colorMode) {
				case Color:
					float[] mtrxDimmy = new float[] {
							dimmyScale, 0, 0, 0, 0,
							0, dimmyScale, 0, 0, 0,
							0, 0, dimmyScale, 0, 0,
							0, 0, 0, 1, 0, };
					getBackground().setColorFilter(new ColorMatrixColorFilter(mtrxDimmy));
					break;
				case B_and_W:
					float[] mtrx = new float[] {
							grayscale, grayscale, grayscale, 0, 0,
							grayscale, grayscale, grayscale, 0, 0,
							grayscale, grayscale, grayscale, 0, 0,
							0, 0, 0, 1, 0, };
					getBackground().setColorFilter(new ColorMatrixColorFilter(mtrx));
					break;
				}
				invalidate();
			}
			break;

		case MotionEvent.ACTION_UP:

			// Restore the original colors with the identity matrix
			if (grayEnabled) {
				getBackground().setColorFilter(
						new ColorMatrixColorFilter(new float[] { 
								1, 0, 0, 0, 0,
								0, 1, 0, 0, 0,
								0, 0, 1, 0, 0,
								0, 0, 0, 1, 0, }
				));
				invalidate();
			}
			// Checking isClickable lets a caller stop clicks with setClickable(false) later
			// without removing the listener.
			if ((clickListener != null) && this.isClickable()) {
				clickListener.onClick(this);
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	public ColorMode getColorMode() {
		return colorMode;
	}

	public void setColorMode(ColorMode colorMode) {
		this.colorMode = colorMode;
	}

	public float getDimmyScale() {
		return dimmyScale;
	}

	public void setDimmyScale(float dimmyScale) {
		this.dimmyScale = dimmyScale;
	}
}
