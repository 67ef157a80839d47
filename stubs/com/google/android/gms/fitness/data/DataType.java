package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Play services' fitness DataType: a name and its fields.
 */
public final class DataType {

	/** Step count. */
	public static final DataType a = new DataType("step_count", Field.d);

	private final String name;

	/** The fields. */
	public final List<Field> W;

	private DataType(String name, Field... fields) {
		this.name = name;
		W = Arrays.asList(fields);
	}

	@Override
	public String toString() {
		return name;
	}
}
