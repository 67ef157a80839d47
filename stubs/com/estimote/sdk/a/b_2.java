package com.estimote.sdk.a;

/**
 * Stand-in for the beacon SDK's shrunk authentication result of a beacon connection.
 */
public class b_2 {
}
