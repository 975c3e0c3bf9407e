/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.drasano.gokumuso;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.drasano.gokumuso.permission.C2D_MESSAGE";
    }
}
