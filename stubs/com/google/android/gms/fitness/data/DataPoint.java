package com.google.android.gms.fitness.data;

/**
 * Stand-in for Play services' fitness DataPoint: its source (with the data type) and one value
 * per field of the type.
 */
public final class DataPoint {

	public static final class Source {
		/** The data type. */
		public final DataType b;

		public Source(DataType type) {
			b = type;
		}
	}

	public static final class Value {
		private final int value;

		public Value(int value) {
			this.value = value;
		}

		public int a() {
			return value;
		}
	}

	/** The source. */
	public final Source b;

	/** The values. */
	public final Value[] e_2;

	public DataPoint(Source source, Value... values) {
		b = source;
		e_2 = values;
	}
}
