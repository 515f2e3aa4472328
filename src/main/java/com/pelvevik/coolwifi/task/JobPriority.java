package com.pelvevik.coolwifi.task;

/**
 * Job priorities: a higher value runs first.
 */
public class JobPriority {

    public static final int DEFAULT = 0;

    public static final int REPORT = 1;

    public static final int NETWORK = 5;

    public static final int LOCAL = 10;

    private JobPriority() {
    }
}
