package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' fitness DataSet.
 */
public final class DataSet {

	/** The data points. */
	public final List<DataPoint> c = new ArrayList<DataPoint>();
}
