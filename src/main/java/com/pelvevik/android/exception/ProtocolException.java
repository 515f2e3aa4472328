/*
 * Checked exception holding just a message; callers must catch or declare it.
 */
package com.pelvevik.android.exception;

public class ProtocolException extends Exception {

    private static final long serialVersionUID = -3192583989647909850L;

    public ProtocolException(String msg) {
        super(msg);
    }
}
