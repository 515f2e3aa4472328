/*
 * Named value that DefaultRequestProxy sends as a URL query parameter or as a form-encoded POST
 * field.
 */
package com.pelvevik.android.request;

import com.pelvevik.android.srun.MarkerInterface;

public class RequestHeader extends NameValuePair implements MarkerInterface {

    public RequestHeader(String name, String value) {
        super(name, value);
    }
}
