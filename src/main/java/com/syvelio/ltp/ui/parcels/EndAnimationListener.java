package com.syvelio.ltp.ui.parcels;

import android.view.animation.Animation;

import com.b.a.a_2;
import com.b.a.b_2;

/**
 * Routes both listener interfaces onto one start callback and one end callback. The argument from
 * the interface that did not fire is passed as null.
 */
public abstract class EndAnimationListener implements Animation.AnimationListener, b_2 {

	private boolean mEnded = false;
	
	public final void onAnimationCancel(a_2 animation) { /* Unused */ }
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		// The flag allows at most one end call per start, even if both sources report an end. A
		// new start rearms it.
		if(!mEnded) {
			mEnded = true;
			onAnimationEnd(animation, null);
		}
	}
	
	public abstract void onAnimationEnd(Animation animation, a_2 animator);
	
	@Override
	public final void onAnimationEnd(a_2 animation) {
		if(!mEnded) {
			mEnded = true;
			onAnimationEnd(null, animation);
		}
	}
	
	@Override
	public final void onAnimationRepeat(Animation animation) { /* Unused */ }
	
	@Override
	public final void onAnimationRepeat(a_2 animation) { /* Unused */ }
	
	@Override
	public final void onAnimationStart(Animation animation) {
		mEnded = false;
		onAnimationStart(animation, null);
	}
	
	public void onAnimationStart(Animation animation, a_2 animator) { /* Optional */ }
	
	@Override
	public final void onAnimationStart(a_2 animation) {
		mEnded = false;
		onAnimationStart(null, animation);
	}
}
