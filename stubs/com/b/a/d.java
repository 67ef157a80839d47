package com.b.a;

import android.animation.Animator;
import android.animation.AnimatorSet;

/**
 * Stand-in for the shrunk animation library's animator set: plays animators together with a
 * platform AnimatorSet.
 */
public class d extends a_2 {

	/** The duration given to every animator of the set when it starts; -1 keeps their own. */
	public long c = -1;

	public d() {
		super(new AnimatorSet());
	}

	/** Plays the animators together. */
	public void a(a_2... animators) {
		Animator[] list = new Animator[animators.length];
		for (int i = 0; i < animators.length; i++) {
			list[i] = animators[i].mAnimator;
		}
		((AnimatorSet) mAnimator).playTogether(list);
	}

	/** Sets the duration of every animator of the set. */
	public void b(long duration) {
		c = duration;
	}

	@Override
	public void a() {
		if (c >= 0) {
			mAnimator.setDuration(c);
		}
		super.a();
	}
}
