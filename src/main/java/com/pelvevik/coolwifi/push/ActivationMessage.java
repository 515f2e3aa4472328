/*
 * Turns a push payload into a launch intent for this app and starts it when shown. parse reads the
 * content as JSON, rebuilds the intent from its "intent" URI string, limits it to the app's own
 * package and stores it. show starts the stored intent only if parsing produced one.
 */
package com.pelvevik.coolwifi.push;

import android.content.Intent;
import android.text.TextUtils;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.util.KeyboardUtils;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP启动消息
 */

public class ActivationMessage extends PushMessage {

    private Intent intent;

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    protected void parse(String content) {
        // Malformed JSON or an unparsable URI leaves intent unchanged, so show does nothing for a
        // message that never parsed.
        try {
            JSONObject json = new JSONObject(content);
            Intent intent = Intent.parseUri(json.getString("intent"), Intent.URI_INTENT_SCHEME);
            // Clearing the selector and the URI grant flags keeps the payload from sending the
            // launch elsewhere or from handing out read or write access to content URIs.
            intent.setSelector(null);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            String cls = json.optString("class");
            // optString gives an empty string when "class" is missing, so the intent is only
            // pinned to the package. Otherwise it names that class inside the package.
            if (TextUtils.isEmpty(cls)) {
                intent.setPackage(CoolWifi.getAppPackageName());
            } else {
                intent.setClassName(CoolWifi.getAppPackageName(), cls);
            }
            setIntent(intent);
        } catch (JSONException e) {
        } catch (URISyntaxException e) {
        }
    }

    @Override
    protected void show() {
        if (intent != null) {
            KeyboardUtils.startActivitySafely(CoolWifi.getAppContext(), intent);
        }
    }
}
