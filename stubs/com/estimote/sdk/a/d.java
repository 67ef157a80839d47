package com.estimote.sdk.a;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the beacon SDK's shrunk characteristics of a beacon connection: the
 * characteristics by id, and the callbacks of writes waiting on them.
 */
public class d {

	public final Map<UUID, BluetoothGattCharacteristic> a = new HashMap<UUID, BluetoothGattCharacteristic>();

	public final Map<UUID, c> b = new HashMap<UUID, c>();
}
