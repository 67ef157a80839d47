/*
 * Animates three stacked bitmaps taken from styled attributes: a fixed main image and two flame
 * layers whose alpha rises and falls. init pulls the drawables, and onMeasure sizes the view to
 * the main image. Each onDraw advances every layer's alpha through calculateAlpha, paints the
 * layers in index order from the top-left corner, then schedules the next frame. The animation
 * state lives in bmProgress and bmSpeed, which change on every draw.
 */
package com.syvelio.ltp.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.syvelio.ltp.hotels.R;

public class LTPCircularProgressView extends View {

	private static final int BM_FLAME1 = 1;
	private static final int BM_FLAME2 = 2;
	private static final int BM_MAIN = 0;
	private static final int MAX_ALPHA = 254;
	private static final int NUM_BITMAPS = 3;

	private Bitmap[] mBitmaps;
	/**
	 * Starting alpha per layer; the main layer stays at 254 and the flames start apart (150 and
	 * 10), so they fade out of step.
	 */
	private final int[] bmProgress = { MAX_ALPHA, 150, 10 };
	/**
	 * Alpha step per frame; its sign flips at the bounds, and 0 keeps the main layer fixed.
	 */
	private final int[] bmSpeed = { 0, 10, 10 };
	private Context mContext;
	private int mMainHeight;
	private int mMainWidth;
	private Paint mPaint;
	/**
	 * Gives roughly 16 frames per second.
	 */
	private final int mRedrawDelay = 60; // ms

	public LTPCircularProgressView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public LTPCircularProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public LTPCircularProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/** Advances the alpha of the given layer, bouncing between 0 and 255. */
	private int calculateAlpha(int index) {
		bmProgress[index] += bmSpeed[index];
		// An overshoot is undone by one reversed step: layer 1 climbs 150, 160 up to 250, then 260
		// flips the speed to -10 and returns 250, and at the bottom -10 flips it back to 0.
		if (bmProgress[index] > 255 || bmProgress[index] < 0) {
			bmSpeed[index] = -bmSpeed[index];
			bmProgress[index] += bmSpeed[index];
		}
		return bmProgress[index];
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		mContext = context;

		// Load attributes
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LTPCircularProgress, defStyle, 0);

		Drawable mainDrawable = a.getDrawable(R.styleable.LTPCircularProgress_main);
		Drawable flame1 = a.getDrawable(R.styleable.LTPCircularProgress_flame1);
		Drawable flame2 = a.getDrawable(R.styleable.LTPCircularProgress_flame2);
		a.recycle();

		mBitmaps = new Bitmap[NUM_BITMAPS];
		// Bitmaps are set only when all three attributes are present; otherwise mMainWidth stays
		// 0, which onDraw checks. Each drawable must be a BitmapDrawable or the cast throws.
		if (mainDrawable != null && flame1 != null && flame2 != null) {
			mMainWidth = mainDrawable.getIntrinsicWidth();
			mMainHeight = mainDrawable.getIntrinsicHeight();
			mBitmaps[BM_MAIN] = ((BitmapDrawable) mainDrawable).getBitmap();
			mBitmaps[BM_FLAME1] = ((BitmapDrawable) flame1).getBitmap();
			mBitmaps[BM_FLAME2] = ((BitmapDrawable) flame2).getBitmap();
		}

		mPaint = new Paint();
		mPaint.setFilterBitmap(true);
		mPaint.setDither(true);
		mPaint.setAntiAlias(true);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmaps != null && mMainWidth != 0 && mMainHeight != 0) {

			for (int i = 0; i < mBitmaps.length; i++) {
				int alpha = calculateAlpha(i);
				mPaint.setAlpha(alpha);
				canvas.drawBitmap(mBitmaps[i], 0, 0, mPaint);
			}

			// Reschedules itself, so the loop keeps running while the view is being drawn.
			postInvalidateDelayed(mRedrawDelay);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Asks for the main drawable's intrinsic size within the parent's limits, or 0x0 when no
		// drawables were loaded.
		setMeasuredDimension(resolveSizeAndState(mMainWidth, widthMeasureSpec, 0), resolveSizeAndState(mMainHeight, heightMeasureSpec, 0));

	}

}
