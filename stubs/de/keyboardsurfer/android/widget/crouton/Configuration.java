package de.keyboardsurfer.android.widget.crouton;

/**
 * Stand-in for the Crouton banner library's Configuration: how long a banner shows and the
 * animation it comes in with. Built by its Builder.
 */
public class Configuration {

	/** Milliseconds shown; -1 until dismissed. */
	final int durationInMilliseconds;
	/** The in-animation resource, 0 for none. */
	final int inAnimationResId;

	Configuration(int duration, int inAnimation) {
		durationInMilliseconds = duration;
		inAnimationResId = inAnimation;
	}

	/** Builds a configuration. */
	public static class Builder {

		/** Milliseconds shown; -1 until dismissed. */
		public int durationInMilliseconds = 3000;

		/** The in-animation resource, 0 for none. */
		public int inAnimationResId;

		public Configuration build() {
			return new Configuration(durationInMilliseconds, inAnimationResId);
		}
	}
}
