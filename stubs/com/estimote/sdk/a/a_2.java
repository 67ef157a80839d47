package com.estimote.sdk.a;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

/**
 * Stand-in for the beacon SDK's shrunk connection to a beacon.
 */
public class a_2 {

	/** The context. */
	public Context b;

	/** The beacon. */
	public BluetoothDevice c;

	/** The characteristics. */
	public final d d = new d();

	/** Whether authenticated. */
	public boolean e;

	/** The GATT connection. */
	public BluetoothGatt f;
}
