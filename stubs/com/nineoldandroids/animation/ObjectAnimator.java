package com.nineoldandroids.animation;

/**
 * Stand-in for the animation library's object animator: animates a float property of any object
 * through its setter (e.g. "alpha" on a View, setProgress(float) for "progress") with a platform
 * ObjectAnimator.
 */
public final class ObjectAnimator extends Animator {

	private ObjectAnimator(android.animation.ObjectAnimator animator) {
		super(animator);
	}

	/** Animates the target's property through the values. */
	public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
		return new ObjectAnimator(android.animation.ObjectAnimator.ofFloat(target, propertyName, values));
	}

	/** Stops a run of this animator, if one is going. */
	public void cancel() {
		mAnimator.cancel();
	}
}
