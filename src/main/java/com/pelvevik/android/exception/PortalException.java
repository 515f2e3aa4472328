/*
 * Checked exception built from a message string alone; no cause is kept.
 */
package com.pelvevik.android.exception;

public class PortalException extends Exception {

    private static final long serialVersionUID = 8129655180822364543L;

    public PortalException(String msg) {
        super(msg);
    }
}
