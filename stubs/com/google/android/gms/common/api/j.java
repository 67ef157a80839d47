package com.google.android.gms.common.api;

import android.os.Bundle;

/**
 * Stand-in for Play services' shrunk connection callbacks of a client.
 */
public interface j {

	/** The connection was suspended, for the given cause. */
	void a(int cause);

	/** The client is connected. */
	void a(Bundle connectionHint);
}
