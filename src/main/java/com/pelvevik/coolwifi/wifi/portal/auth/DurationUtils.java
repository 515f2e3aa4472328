/*
 * Static helpers that turn a count of seconds into display text, either plain or with the numbers
 * colored as spans. Two helpers pass the seconds through ByteFormatter.formatSize. The other two
 * split the seconds into whole hours and minutes and append localized unit strings.
 */
package com.pelvevik.coolwifi.wifi.portal.auth;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ByteFormatter;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class DurationUtils {
    private DurationUtils() {}

    /**
     * Delegates to ByteFormatter.formatSize unchanged.
     */
    public static String formatDuration(long seconds) {
        return ByteFormatter.formatSize(seconds);
    }

    /**
     * Leftover seconds are dropped. For example, 3725 gives 1 hour and 2 minutes, 7200 gives only
     * the hours because minutes is zero, and 59 gives 0 minutes.
     */
    public static String formatHoursMinutes(long seconds) {
        String result = "";
        final long hours = seconds / 3600;
        final long minutes = (seconds % 3600) / 60;
        if (hours > 0) {
            result = hours + ResourceUtils.getString(R.string.hour);
        }
        // Minutes are shown when nonzero or when there are no hours, so the result is never empty.
        if (minutes > 0 || hours == 0) {
            result += minutes + ResourceUtils.getString(R.string.minute);
        }
        return result;
    }

    public static SpannableStringBuilder formatColoredDuration(long seconds, int color) {
        String durationStr = ByteFormatter.formatSize(seconds);
        SpannableStringBuilder spannable = new SpannableStringBuilder(durationStr);
        int unitLength = 2;
        // Returns null, not a spannable, when the text has no more than the two trailing
        // characters that are left uncolored.
        if (durationStr.length() <= unitLength) {
            return null;
        }
        // Colors everything except the trailing unit.
        spannable.setSpan(new ForegroundColorSpan(color), 0,
                durationStr.length() - unitLength, 256);
        return spannable;
    }

    /**
     * Uses the same split and the same rules as formatHoursMinutes, but colors only the numbers.
     */
    public static SpannableStringBuilder buildColoredDuration(long seconds, int color) {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        final long hours = seconds / 3600;
        final long minutes = (seconds % 3600) / 60;
        if (hours > 0) {
            sb.append(ResourceUtils.colorText(hours + "", color));
            sb.append(ResourceUtils.getString(R.string.hour));
        }
        if (minutes > 0 || hours == 0) {
            sb.append(ResourceUtils.colorText(minutes + "", color));
            sb.append(ResourceUtils.getString(R.string.minute));
        }
        return sb;
    }
}
