/*
 * Shared flags: a debug switch and the charset name LogWriter uses when appending log text.
 */
package com.pelvevik.android.core;

public class Constants {

    public static final boolean DEBUG = false;

    public static final String CHARSET = "UTF-8";
}
