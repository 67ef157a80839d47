package com.b.a;

/**
 * Stand-in for the shrunk animation library's animator listener: told when an a_2 starts, ends, is
 * cancelled or repeats.
 */
public interface b_2 {

	void onAnimationStart(a_2 animation);

	void onAnimationEnd(a_2 animation);

	void onAnimationCancel(a_2 animation);

	void onAnimationRepeat(a_2 animation);
}
