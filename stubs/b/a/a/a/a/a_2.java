package b.a.a.a.a;

/**
 * Stand-in for the shrunk banner library's configuration: how long a banner shows and the
 * animation it comes in with. Built by b_2.
 */
public class a_2 {

	/** Milliseconds shown; -1 until dismissed. */
	final int a;
	/** The in-animation resource, 0 for none. */
	final int b;

	a_2(int duration, int inAnimation) {
		a = duration;
		b = inAnimation;
	}
}
