/*
 * Accepts names made of the log prefix, exactly one digit and the suffix, such as
 * coolwifi_cm_3.log; the directory argument is ignored.
 */
package com.pelvevik.android.network;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

final class LogFileFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String fileName) {
        final String format = "coolwifi_cm_\\d.log";
        boolean match = Pattern.compile(format).matcher(fileName).matches();
        return match;
    }
}
