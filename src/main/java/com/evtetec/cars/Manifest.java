/*
 * Declares the app's custom permission name as a string constant.
 */
package com.evtetec.cars;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.evtetec.cars.permission.JPUSH_MESSAGE";
    }
}
