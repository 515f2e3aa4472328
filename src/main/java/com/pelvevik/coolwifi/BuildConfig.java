package com.pelvevik.coolwifi;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String EMPTY_VALUE = "";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "official";
    public static final String PACKAGE_NAME = "com.example.coolwifi";
    public static final int VERSION_CODE = 16910851;
}
