/*
 * Holds the app's custom permission names as string constants.
 */
package com.gb.laprensa;

public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE = "com.gb.laprensa.permission.MAPS_RECEIVE";
        public static final String C2D_MESSAGE = "com.gb.laprensa.permission.C2D_MESSAGE";
    }
}
