package com.b.a;

import android.animation.Animator;
import android.view.animation.Interpolator;

/**
 * Stand-in for the shrunk animation library's base animator: hands on to a platform
 * android.animation.Animator.
 */
public abstract class a_2 {

	final Animator mAnimator;

	a_2(Animator animator) {
		mAnimator = animator;
	}

	/** Sets the duration in milliseconds. */
	public void a(long duration) {
		mAnimator.setDuration(duration);
	}

	public void a(Interpolator interpolator) {
		mAnimator.setInterpolator(interpolator);
	}

	/** Adds a listener, told with this animator. */
	public void a(final b_2 listener) {
		mAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				listener.onAnimationStart(a_2.this);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				listener.onAnimationEnd(a_2.this);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				listener.onAnimationCancel(a_2.this);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				listener.onAnimationRepeat(a_2.this);
			}
		});
	}

	/** Starts. */
	public void a() {
		mAnimator.start();
	}
}
