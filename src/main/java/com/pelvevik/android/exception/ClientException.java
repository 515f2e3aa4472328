/*
 * Checked exception that carries only a message, with no cause.
 */
package com.pelvevik.android.exception;

public class ClientException extends Exception {

    private static final long serialVersionUID = 2058267110673613974L;

    public ClientException(String msg) {
        super(msg);
    }
}
