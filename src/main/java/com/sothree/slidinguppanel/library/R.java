package com.sothree.slidinguppanel.library;

/**
 * The sliding panel library's resource ids.
 */
public final class R {

	/**
	 * Drawable resource ids of the panel shadows.
	 */
	public static final class drawable {

		/**
		 * Compile-time constants are inlined by callers, so changes need recompiling them.
		 */
		public static final int above_shadow = 2130837563;
		public static final int below_shadow = 2130837607;
	}
}
