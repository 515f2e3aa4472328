/*
 * Adds a description and a help URL, both read from the invite preset JSON, to the fields copied
 * from a ShareContent; both stay null unless set.
 */
package com.pelvevik.coolwifi.share;

public class InviteShareContent extends ShareContent {
    private CharSequence description;
    private CharSequence helpUrl;

    InviteShareContent(ShareContent content) {
        super(content);
    }

    public CharSequence getDescription() {
        return description;
    }

    public void setDescription(CharSequence description) {
        this.description = description;
    }

    public CharSequence getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(CharSequence helpUrl) {
        this.helpUrl = helpUrl;
    }
}
