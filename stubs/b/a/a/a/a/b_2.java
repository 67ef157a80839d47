package b.a.a.a.a;

/**
 * Stand-in for the shrunk banner library's configuration builder.
 */
public class b_2 {

	/** Milliseconds shown; -1 until dismissed. */
	public int a = 3000;
	/** The in-animation resource, 0 for none. */
	public int b;

	public a_2 a() {
		return new a_2(a, b);
	}
}
