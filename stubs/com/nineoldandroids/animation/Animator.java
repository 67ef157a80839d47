package com.nineoldandroids.animation;

import android.view.animation.Interpolator;

/**
 * Stand-in for the animation library's base animator: hands on to a platform
 * android.animation.Animator.
 */
public abstract class Animator {

	/** Told when an Animator starts, ends, is cancelled or repeats. */
	public interface AnimatorListener {

		void onAnimationStart(Animator animation);

		void onAnimationEnd(Animator animation);

		void onAnimationCancel(Animator animation);

		void onAnimationRepeat(Animator animation);
	}

	final android.animation.Animator mAnimator;

	Animator(android.animation.Animator animator) {
		mAnimator = animator;
	}

	/** Sets the duration in milliseconds. */
	public Animator setDuration(long duration) {
		mAnimator.setDuration(duration);
		return this;
	}

	public void setInterpolator(Interpolator interpolator) {
		mAnimator.setInterpolator(interpolator);
	}

	/** Adds a listener, told with this animator. */
	public void addListener(final AnimatorListener listener) {
		mAnimator.addListener(new android.animation.Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(android.animation.Animator animation) {
				listener.onAnimationStart(Animator.this);
			}

			@Override
			public void onAnimationEnd(android.animation.Animator animation) {
				listener.onAnimationEnd(Animator.this);
			}

			@Override
			public void onAnimationCancel(android.animation.Animator animation) {
				listener.onAnimationCancel(Animator.this);
			}

			@Override
			public void onAnimationRepeat(android.animation.Animator animation) {
				listener.onAnimationRepeat(Animator.this);
			}
		});
	}

	public void start() {
		mAnimator.start();
	}
}
