package com.google.android.gms.fitness.data;

/**
 * Stand-in for Play services' fitness Field.
 */
public final class Field {

	public static final Field FIELD_STEPS = new Field("steps");

	private final String name;

	private Field(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
