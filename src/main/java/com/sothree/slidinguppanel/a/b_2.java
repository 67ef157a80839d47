package com.sothree.slidinguppanel.a;

/**
 * Drawable resource ids of the panel shadows.
 */
public final class b_2 {

	/**
	 * Compile-time constants are inlined by callers, so changes need recompiling them.
	 */
	public static final int above_shadow = 2130837563;
	public static final int below_shadow = 2130837607;
}
