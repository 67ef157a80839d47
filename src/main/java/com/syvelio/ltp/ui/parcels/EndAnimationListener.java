package com.syvelio.ltp.ui.parcels;

import android.view.animation.Animation;

import com.nineoldandroids.animation.Animator;

/**
 * Routes both listener interfaces onto one start callback and one end callback. The argument from
 * the interface that did not fire is passed as null.
 */
public abstract class EndAnimationListener implements Animation.AnimationListener, Animator.AnimatorListener {

	private boolean mCanceled = false;
	
	public final void onAnimationCancel(Animator animation) { /* Unused */ }
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		// The flag allows at most one end call per start, even if both sources report an end. A
		// new start rearms it.
		if(!mCanceled) {
			mCanceled = true;
			onAnimationEnd(animation, null);
		}
	}
	
	public abstract void onAnimationEnd(Animation animation, Animator animator);
	
	@Override
	public final void onAnimationEnd(Animator animation) {
		if(!mCanceled) {
			mCanceled = true;
			onAnimationEnd(null, animation);
		}
	}
	
	@Override
	public final void onAnimationRepeat(Animation animation) { /* Unused */ }
	
	@Override
	public final void onAnimationRepeat(Animator animation) { /* Unused */ }
	
	@Override
	public final void onAnimationStart(Animation animation) {
		mCanceled = false;
		onAnimationStart(animation, null);
	}
	
	public void onAnimationStart(Animation animation, Animator animator) { /* Optional */ }
	
	@Override
	public final void onAnimationStart(Animator animation) {
		mCanceled = false;
		onAnimationStart(null, animation);
	}
}
