/*
 * Keeps one Matrix as the only source of the picture's placement and applies it after every
 * change. fitImage resets it to fit-and-centre whenever the size or the drawable changes. Pinch
 * gestures scale it around the fingers' focus, clamped to 1x to maxZoom of that fit. Single-finger
 * drags translate it by the distance moved since the last event.
 */
package org.android.PeruLink_Lite;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture first fits the view, then zooms with two fingers (from 1x up to
 * setMaxZoom) and moves with one.
 */
public class TouchImageView extends ImageView {

	private Matrix matrix = new Matrix();
	private float maxZoom = 3f;
	/**
	 * Relative to the fitted scale, not to the bitmap's pixels: 1 means the picture exactly fits
	 * the view, and fitImage sets it back to 1.
	 */
	private float zoom = 1f;
	private PointF last = new PointF();
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The clamp is applied to the total zoom, and only the remaining ratio goes to the
				// matrix: at zoom 2.5 with a gesture factor of 1.5 and a max of 3, newZoom is 3
				// and the matrix scales by 1.2.
				float newZoom = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor()));
				float factor = newZoom / zoom;
				zoom = newZoom;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	/** Scales the picture to fit the view and centres it, at zoom 1. */
	private void fitImage() {
		Drawable d = getDrawable();
		// An override called from the superclass constructor runs before field initialisers, so
		// matrix can still be null there; a zero width or an unsized drawable means there is
		// nothing to fit yet, and the next size change or setImageDrawable retries.
		if (matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		// Uses the smaller ratio so the whole picture fits: a 400x800 view and a 200x100 picture
		// give min(2, 8) = 2, so the picture is 400x200, and the translation below is (0, 300),
		// which centres it vertically.
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - scale * d.getIntrinsicWidth()) / 2, (getHeight() - scale * d.getIntrinsicHeight()) / 2);
		zoom = 1f;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning is skipped while a pinch is running or several fingers are down, so a scale
			// gesture does not also drag the picture.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				setImageMatrix(matrix);
			}
			// Updated even when no pan happens, so the first drag after a pinch measures from the
			// current finger position instead of jumping.
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When one finger lifts, tracking moves to the pointer at index 0, or to index 1 if
			// index 0 lifted, so the next one-finger move does not jump by the distance between
			// fingers.
			int other = event.getActionIndex() == 0 ? 1 : 0;
			last.set(event.getX(other), event.getY(other));
			break;
		}
		return true;
	}
}
