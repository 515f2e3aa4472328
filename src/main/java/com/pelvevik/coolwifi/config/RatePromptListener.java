/*
 * Records the choice from the rating dialog under the key RatePrompt reads. The positive button
 * stores 2, RatePrompt's rated value, and opens the market page for this app's package; the
 * negative button stores 1, its later value. Any button dismisses the dialog.
 */
package com.pelvevik.coolwifi.config;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.Prefs;

final class RatePromptListener implements DialogInterface.OnClickListener {

    final Context context;

    RatePromptListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Prefs.putInt("rate_prompt_done_action", 2);
            Intent intent = KeyboardUtils.createMarketIntent(CoolWifi.getAppPackageName());
            KeyboardUtils.openMarketIntent(context, intent);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            Prefs.putInt("rate_prompt_done_action", 1);
        }
        dialog.dismiss();
    }
}
