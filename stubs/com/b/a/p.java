package com.b.a;

import android.animation.ObjectAnimator;

/**
 * Stand-in for the shrunk animation library's object animator: animates a float property of any
 * object through its setter (e.g. "alpha" on a View, setProgress(float) for "progress") with a
 * platform ObjectAnimator.
 */
public class p extends a_2 {

	private p(ObjectAnimator animator) {
		super(animator);
	}

	/** Animates the target's property through the values. */
	public static p a(Object target, String property, float... values) {
		return new p(ObjectAnimator.ofFloat(target, property, values));
	}

	/** Stops a run of this animator, if one is going. */
	public void d() {
		mAnimator.cancel();
	}
}
