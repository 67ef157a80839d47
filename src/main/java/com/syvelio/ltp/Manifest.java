/*
 * Holds the names of two custom permissions as string constants.
 */
package com.syvelio.ltp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.syvelio.ltp.hotels.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.syvelio.ltp.hotels.permission.MAPS_RECEIVE";
    }
}
