package com.google.android.gms.location.internal;

import android.os.Parcel;

/**
 * Stand-in for Play services' ParcelableGeofence: a circular geofence (id, centre, radius in
 * metres), carried as bytes in the geofencing intent.
 */
public class ParcelableGeofence {

	public final String requestId;
	public final double latitude;
	public final double longitude;
	public final float radius;

	public ParcelableGeofence(String requestId, double latitude, double longitude, float radius) {
		this.requestId = requestId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	/** The geofence from its bytes. */
	public static ParcelableGeofence a(byte[] bytes) {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.unmarshall(bytes, 0, bytes.length);
			parcel.setDataPosition(0);
			return new ParcelableGeofence(parcel.readString(), parcel.readDouble(), parcel.readDouble(), parcel.readFloat());
		} finally {
			parcel.recycle();
		}
	}

	/** The bytes that a(byte[]) reads back. */
	public byte[] toBytes() {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.writeString(requestId);
			parcel.writeDouble(latitude);
			parcel.writeDouble(longitude);
			parcel.writeFloat(radius);
			return parcel.marshall();
		} finally {
			parcel.recycle();
		}
	}
}
