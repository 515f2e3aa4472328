/*
 * Static getters that return BuildInfo's application id and version code; the private constructor
 * prevents instances.
 */
package com.pelvevik.android.srun;

/**
 * Some constants of the library.
 */
public class AppConstants {

    private AppConstants() {
    }

    public static String getApplicationId() {
        return BuildInfo.APPLICATION_ID;
    }

    public static int getVersionCode() {
        return BuildInfo.VERSION_CODE;
    }
}
