/*
 * Builds an identity string from the package name, followed by ':' and the hex characters of each
 * signing certificate. If the package manager cannot find the package, the string is just the
 * package name.
 */
package com.pelvevik.android.common.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * The identity of the installed app: its package name and signing certificate.
 */
public final class AppIdentity {

    private AppIdentity() {
    }

    public static String getId(Context context) {
        String packageName = context.getPackageName();
        StringBuilder sb = new StringBuilder(packageName);
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // When signatures is null, the result is the package name alone.
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    sb.append(':').append(signature.toCharsString());
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return sb.toString();
    }
}
