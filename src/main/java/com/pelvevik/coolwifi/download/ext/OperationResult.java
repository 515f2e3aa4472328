package com.pelvevik.coolwifi.download.ext;

/**
 * Posted on the event bus when a package is installed (code 0) or removed (code 1); message is
 * the package name.
 */
public class OperationResult {
    public final int code;
    public final String message;

    public OperationResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
