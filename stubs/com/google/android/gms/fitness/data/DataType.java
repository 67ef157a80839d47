package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Play services' fitness DataType: a name and its fields.
 */
public final class DataType {

	public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("step_count", Field.FIELD_STEPS);

	private final String name;

	private final List<Field> fields;

	private DataType(String name, Field... fields) {
		this.name = name;
		this.fields = Arrays.asList(fields);
	}

	public List<Field> getFields() {
		return fields;
	}

	@Override
	public String toString() {
		return name;
	}
}
