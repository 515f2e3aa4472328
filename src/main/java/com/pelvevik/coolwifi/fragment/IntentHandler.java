/*
 * Lets a component consume an Intent, reporting a boolean result from handleIntent.
 */
package com.pelvevik.coolwifi.fragment;

import android.content.Intent;

public interface IntentHandler {
    boolean handleIntent(Intent intent);
}
