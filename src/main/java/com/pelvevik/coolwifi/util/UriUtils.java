/*
 * Turns a URI string into an activity launch. openUri tries, in this order, wtai dial links, sms
 * and smsto links with an optional body, mailto links and intent URIs. Launch failures from a
 * missing handler or a permission check reach the caller as UriException, with the platform
 * exception as the cause; sendSms is the exception, because it catches everything. openUri returns
 * false when no branch handles the string.
 */
package com.pelvevik.coolwifi.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.net.URISyntaxException;
import java.net.URLDecoder;

/**
 * <p>
 * 支持:
 * <ul>
 * <li>wtai:<br/>
 * wtai://wp/wc;1234567890</li>
 * <li>sms:<br/>
 * sms:1234567890</li>
 * <li>smsto:<br/>
 * smsto:1234567890</li>
 * <li>mailto:<br/>
 * mailto:someone@mail.example</li>
 * <li>intent URI</li>
 * </ul>
 */
public class UriUtils {
    private static final String TAG = "UriUtils";

    private UriUtils() {
    }

    public static boolean openUri(Context context, String uri) throws UriException {
        if (uri.startsWith("wtai://")) {
            final String wtai = "wtai://wp/wc;";
            if (uri.length() > wtai.length()) {
                dialNumber(context, uri.substring(wtai.length()));
                return true;
            }
        } else {
            if (uri.startsWith("sms:") || uri.startsWith("smsto:")) {
                sendSms(context, uri);
                return true;
            } else if (uri.startsWith("mailto:")) {
                openMailto(context, uri);
                return true;
            } else if (openIntentUri(context, uri)) {
                return true;
            }
        }

        return false;
    }

    private static void openMailto(Context context, String uri) throws UriException {
        // A null context or uri returns silently instead of throwing.
        if (context == null || uri == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
        startActivitySafely(context, intent);
    }

    private static void dialNumber(Context context, String number) throws UriException {
        String uri = "tel:" + number;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, intent);
    }

    private static void sendSms(Context context, String uri) throws UriException {
        try {
            // Example: sms:123?body=hi%20there gives number 123 and body "hi there"; smsto:?body=x
            // gives an empty number, because the query starts right after the scheme.
            int paramsIndex = uri.indexOf('?');
            int bodyIndex = uri.indexOf("body=");

            // sms:xx or smsto:xx
            String number = "";
            String uriSms = null;
            int index = 0;
            if (uri.startsWith("sms:")) {
                uriSms = "sms:";
                index = uri.indexOf(uriSms) + uriSms.length();
            } else if (uri.startsWith("smsto:")) {
                uriSms = "smsto:";
                index = uri.indexOf(uriSms) + uriSms.length();
            }
            // hasNumber needs at least one character between the scheme and the question mark;
            // without a question mark, the rest of the string is the number.
            boolean hasNumber = paramsIndex - index > 0;
            if (paramsIndex > -1) {
                if (hasNumber) {
                    number = uri.substring(index, paramsIndex);
                }
            } else {
                number = uri.substring(index);
            }

            String body = null;
            if (bodyIndex > -1) {
                // The body runs to the end of the string, so any parameters after body= stay part
                // of it.
                body = uri.substring(bodyIndex + "body=".length());
                if (!TextUtils.isEmpty(body)) {
                    body = URLDecoder.decode(body, "UTF-8");
                }
            }

            // openUri calls this method only after one of the two prefixes has matched, so uriSms
            // is set here.
            Uri uriSmsTo = Uri.parse(uriSms + number);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uriSmsTo);
            intent.putExtra("sms_body", body);
            startActivitySafely(context, intent);
        } catch (Throwable t) {
            // Throwable is caught above, so a UriException from startActivitySafely and any
            // decoding error are only printed and never reach the caller.
            t.printStackTrace();
        }
    }

    private static void startActivitySafely(Context context, Intent intent) throws UriException {
        // NEW_TASK lets a context that is not an Activity start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UriException e2 = new UriException();
            e2.initCause(e);
            throw e2;
        } catch (SecurityException e) {
            UriException e2 = new UriException();
            e2.initCause(e);
            throw e2;
        }
    }

    private static boolean openIntentUri(Context context, String uriString)
            throws UriException {
        // http and https strings are declined here, so openUri returns false for them.
        if (TextUtils.isEmpty(uriString) || uriString.startsWith("http:")
                || uriString.startsWith("https:")) {
            return false;
        }

        Intent intent;
        try {
            // With URI_INTENT_SCHEME, intent: URIs are parsed with their extras, and other schemes
            // become a VIEW intent on the data.
            intent = Intent.parseUri(uriString, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            // Bad URI
            return false;
        }

        // When nothing resolves the intent, the fallback searches the market for the intent's
        // package and returns whatever tryStartActivity reports.
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            // No application can handle this android-app URI,
            // so fall back to the market.
            String appName = intent.getPackage();
            if (appName == null) {
                // No package name provided.
                return false;
            }

            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pname:" + appName));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);

            if (KeyboardUtils.tryStartActivity(context, intent)) {
                return true;
            }
        } else {
            // The browsable category and the cleared component limit the launch to activities that
            // accept browsable links, not to a named component.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);

            // Ensure intent can be launched from outside the current package.
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                Intent selector = intent.getSelector();
                if (selector != null) {
                    selector.addCategory(Intent.CATEGORY_BROWSABLE);
                    selector.setComponent(null);
                }
            }

            try {
                if (context instanceof Activity) {
                    // startActivityIfNeeded returns false when this activity would handle the
                    // intent itself, and then openIntentUri returns false.
                    if (((Activity) context).startActivityIfNeeded(intent, -1)) {
                        return true;
                    }
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }
            } catch (ActivityNotFoundException e) {
                UriException e2 = new UriException();
                e2.initCause(e);
                throw e2;
            } catch (SecurityException e) {
                UriException e2 = new UriException();
                e2.initCause(e);
                throw e2;
            }
        }
        return false;
    }

    /**
     * Checked exception with no message; the original ActivityNotFoundException or
     * SecurityException is available through getCause.
     */
    public static class UriException extends Exception {
        private static final long serialVersionUID = 1L;
    }
}
