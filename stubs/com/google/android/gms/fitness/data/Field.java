package com.google.android.gms.fitness.data;

/**
 * Stand-in for Play services' fitness Field.
 */
public final class Field {

	/** Steps. */
	public static final Field d = new Field("steps");

	private final String name;

	private Field(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
