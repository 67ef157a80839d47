package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Api: names a service a client is built for. The services answer on
 * this machine, so it carries nothing.
 */
public final class Api {
}
