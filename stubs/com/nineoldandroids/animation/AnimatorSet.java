package com.nineoldandroids.animation;

/**
 * Stand-in for the animation library's animator set: plays animators together with a platform
 * AnimatorSet.
 */
public final class AnimatorSet extends Animator {

	/** The duration given to every animator of the set when it starts; -1 keeps their own. */
	private long mDuration = -1;

	public AnimatorSet() {
		super(new android.animation.AnimatorSet());
	}

	public void playTogether(Animator... animators) {
		android.animation.Animator[] list = new android.animation.Animator[animators.length];
		for (int i = 0; i < animators.length; i++) {
			list[i] = animators[i].mAnimator;
		}
		((android.animation.AnimatorSet) mAnimator).playTogether(list);
	}

	/** Sets the duration of every animator of the set. */
	@Override
	public AnimatorSet setDuration(long duration) {
		mDuration = duration;
		return this;
	}

	@Override
	public void start() {
		if (mDuration >= 0) {
			mAnimator.setDuration(mDuration);
		}
		super.start();
	}
}
