/*
 * Mutable holder for the outcome of a portal login: result code, status, success and error flags,
 * page title and body, a message and the URL used. PortalRequester reads the URL to address its
 * follow-up requests.
 */
package com.pelvevik.android.portal;

import java.net.URL;

public class LoginResult {

    private int resultCode;
    private boolean hasError;
    private boolean success;
    private Exception error;
    private String title;
    private String body;

    private String message;
    private int status;

    /**
     * Only the scheme, host and port of this URL are used when follow-up request URLs are built.
     */
    private URL url;

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    /**
     * Codes start at -1 and flags at false; title, body and error start as null.
     */
    public LoginResult() {
        this.resultCode = -1;
        this.hasError = false;
        this.success = false;
        this.message = null;
        this.status = -1;
        this.url = null;
    }

    public void setMessage(String msg) {
        this.message = msg;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Exception getError() {
        return error;
    }

    /**
     * Every call sets hasError, even with a null error, and no method clears it again.
     */
    public void setError(Exception error) {
        this.error = error;
        hasError = true;
    }

    public boolean hasError() {
        return hasError;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
