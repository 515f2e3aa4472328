/*
 * Shared int constants that the task classes pass as the argument to the job queue's Params
 * constructor.
 */
package com.pelvevik.coolwifi.task;

public class BackoffDelays {

    public static int DELAY_NONE = 0;

    public static int DELAY_SHORT = 500;

    public static int DELAY_MEDIUM = 1000;

    public static int DELAY_LONG = 2000;

    private BackoffDelays() {
    }
}
