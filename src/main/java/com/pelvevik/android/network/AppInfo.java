/*
 * Looks up the version name of the context's own app through the package manager.
 */
package com.pelvevik.android.network;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {
    
    public static String getVersionName(Context context){
        String versionName = "";
        try {
            // Only the package part of this ComponentName is used, and it comes from context.
            ComponentName comp = new ComponentName(context,"");
            PackageInfo pi = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the trace is printed and versionName keeps its initial
            // value.
            e.printStackTrace();
        }
        return versionName;
    }

}
