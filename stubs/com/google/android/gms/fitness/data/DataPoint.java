package com.google.android.gms.fitness.data;

/**
 * Stand-in for Play services' fitness DataPoint: its source (with the data type) and one value
 * per field of the type.
 */
public final class DataPoint {

	public static final class Source {
		private final DataType dataType;

		public Source(DataType type) {
			dataType = type;
		}

		public DataType getDataType() {
			return dataType;
		}
	}

	public static final class Value {
		private final int value;

		public Value(int value) {
			this.value = value;
		}

		public int asInt() {
			return value;
		}
	}

	private final Source dataSource;

	/** The values, one per field of the data type. */
	public final Value[] values;

	public DataPoint(Source source, Value... values) {
		dataSource = source;
		this.values = values;
	}

	public Source getDataSource() {
		return dataSource;
	}
}
