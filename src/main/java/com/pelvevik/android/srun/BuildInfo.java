package com.pelvevik.android.srun;

/**
 * Build Information
 *
 */
public final class BuildInfo {

    /** The application id. */
    public static final String APPLICATION_ID = "com.pelvevik.android.srunlib";

    /** Root project version code. */
    public static final int VERSION_CODE = 3;

    /** Root project version name. */
    public static final String VERSION_NAME = "1.2";

    /** Build type. */
    public static final String BUILD_TYPE = "release";

    /** Product flavor. */
    public static final String FLAVOR = "";

    /** Whether if the app is in debug mode. */
    public static final boolean DEBUG = false;
}
