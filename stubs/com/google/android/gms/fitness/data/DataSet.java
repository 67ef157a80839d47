package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' fitness DataSet.
 */
public final class DataSet {

	private final List<DataPoint> dataPoints = new ArrayList<DataPoint>();

	public List<DataPoint> getDataPoints() {
		return dataPoints;
	}
}
