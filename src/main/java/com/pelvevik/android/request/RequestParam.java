/*
 * Named value used by DefaultRequestProxy as an HTTP request property and by AuthConfig for parsed
 * headers.
 */
package com.pelvevik.android.request;

import com.pelvevik.android.srun.MarkerInterface;

public class RequestParam extends NameValuePair implements MarkerInterface {

    public RequestParam(String name, String value) {
        super(name, value);
    }
}
