package b.a.a.a.a;

/**
 * Stand-in for the shrunk banner library's listener type. The code only passes it along (always
 * without an implementation), so it declares nothing.
 */
public interface g {
}
