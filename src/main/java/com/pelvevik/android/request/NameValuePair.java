/*
 * Immutable name/value pair shared by RequestHeader and RequestParam; the name must be non-null,
 * while the value may be null.
 */
package com.pelvevik.android.request;

class NameValuePair {

    private final String name;
    private final String value;

    protected NameValuePair(String name, String value) {
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be null.");
        }
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }
}
