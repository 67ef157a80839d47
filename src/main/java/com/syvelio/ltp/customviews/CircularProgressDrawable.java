/*
 * Builds and paints a progress ring. The Builder collects a ring width in dp and three colours,
 * and create turns the width into pixels with the screen density. draw works everything out from
 * the current bounds on each call. setProgress and setAlpha store their value and ask for a
 * redraw. One Paint is restyled for each of the three shapes, so the order of setColor calls in
 * draw decides what each shape looks like.
 */
package com.syvelio.ltp.customviews;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A disc in the centre colour inside a ring: the ring's track in the outline colour and over it an
 * arc in the ring colour, clockwise from the top, as long as the progress (0 to 1) says. Animated
 * as the property "progress".
 */
public class CircularProgressDrawable extends Drawable {

	public static class Builder {
		private int mRingWidth;
		private int mCenterColor;
		private int mRingColor;
		private int mOutlineColor;

		/** In dp. */
		public Builder setRingWidth(int ringWidth) {
			mRingWidth = ringWidth;
			return this;
		}

		public Builder setCenterColor(int centerColor) {
			mCenterColor = centerColor;
			return this;
		}

		public Builder setRingColor(int ringColor) {
			mRingColor = ringColor;
			return this;
		}

		public Builder setOutlineColor(int outlineColor) {
			mOutlineColor = outlineColor;
			return this;
		}

		/**
		 * Example: a width of 4 dp at density 2.0 gives an 8-pixel ring.
		 */
		public CircularProgressDrawable create(Resources res) {
			return new CircularProgressDrawable(mRingWidth * res.getDisplayMetrics().density,
					mCenterColor, mRingColor, mOutlineColor);
		}
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private final float mRingWidth;
	private final int mCenterColor;
	private final int mRingColor;
	private final int mOutlineColor;
	private int mAlpha = 255;
	private float mProgress;

	CircularProgressDrawable(float ringWidth, int centerColor, int ringColor, int outlineColor) {
		mRingWidth = ringWidth;
		mCenterColor = centerColor;
		mRingColor = ringColor;
		mOutlineColor = outlineColor;
	}

	public void setProgress(float progress) {
		mProgress = progress;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// Half the stroke falls on each side of the oval's edge, so the radius is inset by half
		// the ring width to keep the ring inside the bounds. For example, 100x80 bounds with an
		// 8-pixel ring give a radius of (80 - 8) / 2 = 36, and the stroke then reaches 40 from the
		// centre.
		float radius = (Math.min(bounds.width(), bounds.height()) - mRingWidth) / 2;
		mRect.set(bounds.exactCenterX() - radius, bounds.exactCenterY() - radius,
				bounds.exactCenterX() + radius, bounds.exactCenterY() + radius);
		setColor(mCenterColor, Paint.Style.FILL);
		canvas.drawOval(mRect, mPaint);
		mPaint.setStrokeWidth(mRingWidth);
		setColor(mOutlineColor, Paint.Style.STROKE);
		canvas.drawOval(mRect, mPaint);
		setColor(mRingColor, Paint.Style.STROKE);
		// The arc starts at -90 degrees (the top) and sweeps clockwise, so progress 0.25 sweeps 90
		// degrees and ends at the right.
		canvas.drawArc(mRect, -90, 360 * mProgress, false, mPaint);
	}

	/** The colour with this drawable's alpha applied. */
	private void setColor(int color, Paint.Style style) {
		mPaint.setStyle(style);
		mPaint.setColor(color);
		// setColor comes first because it also replaces the paint's alpha. The colour's own alpha
		// is then scaled by the drawable's, using integer division: a colour with alpha 128 under
		// setAlpha(128) becomes 128 * 128 / 255 = 64.
		mPaint.setAlpha(Color.alpha(color) * mAlpha / 255);
	}

	@Override
	public void setAlpha(int alpha) {
		mAlpha = alpha;
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// This is translucent whatever the colours, because the corners of the bounds outside the
		// ring are never drawn.
		return PixelFormat.TRANSLUCENT;
	}
}
