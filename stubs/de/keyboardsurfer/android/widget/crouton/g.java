package de.keyboardsurfer.android.widget.crouton;

/**
 * Stand-in for the banner library's shrunk listener type. The code only passes it along (always
 * without an implementation), so it declares nothing.
 */
public interface g {
}
