/*
 * Gives static access to app resources, toasts, view helpers and colored text. Resource getters go
 * through CoolWifi.getAppContext() and need no Context argument, while toasts use the Context the
 * caller passes. Many public methods forward to a single underlying method: toast overloads end in
 * showToastMessage, the single-color methods end in colorText, and the layout helpers end in
 * runOnceAfterLayout. Both colorText and buildHighlightedText attach their spans with
 * Spanned.SPAN_COMPOSING.
 */
package com.pelvevik.coolwifi.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelvevik.android.util.AndroidVersion;
import com.pelvevik.coolwifi.CoolWifi;

/**
 * 资源访问工具类
 * <ul>
 * <li>在布局完成后运行代码</li>
 * <li>设置 {@link ViewGroup} 及其包含的子 {@link android.view.View} 是否可用</li>
 * <li>显示 {@link CharSequence} 类型或资源字符串的 {@link Toast}</li>
 * <li>便携访问系统资源文件的方法</li>
 * <li>其它：为文本设置颜色，指定字符串中特定文本的颜色</li>
 * </ul>
 *
 */
public class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * Run code after view has been laid out.
     */
    public static void runOnceAfterLayout(View view, Runnable runnable) {
        // The listener receives both the view and the runnable; this call only registers it with
        // the view's current ViewTreeObserver, and the runnable is not run here.
        OneShotLayoutListener listener = new OneShotLayoutListener(view, runnable);
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Depth first: each view is set before its children, and every descendant at any depth gets
     * the same value; a null view or child ends that branch.
     */
    public static void setEnabledRecursive(final View view, final boolean isEnabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(isEnabled);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int index = 0; index < count; index++) {
                setEnabledRecursive(viewGroup.getChildAt(index), isEnabled);
            }
        }
    }

    @SuppressLint("NewApi")
    public static void setBackgroundCompat(final View view, final Drawable background) {
        if (view == null) {
            return;
        }
        // setBackground exists only from Jelly Bean on; older versions take setBackgroundDrawable,
        // and @SuppressLint silences the lint check on the newer call.
        if (AndroidVersion.hasJellyBean()) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * With no format arguments, Java picks the fixed-arity overload below over this varargs one;
     * both routes end in the same short toast.
     */
    public static void showToast(final Context context, final int stringResId,
                                 final Object... formatArgs) {
        showToast(context, getString(stringResId, formatArgs));
    }

    public static void showToast(final Context context, final int stringResId) {
        showToast(context, getString(stringResId));
    }

    public static void showLongToast(final Context context, final int stringResId,
                                     final Object... formatArgs) {
        showLongToast(context, getString(stringResId, formatArgs));
    }

    public static void showLongToast(final Context context, final int stringResId) {
        showLongToast(context, getString(stringResId));
    }

    /**
     * A null Context or a null or empty message shows nothing, so an empty formatted string never
     * produces a blank toast.
     */
    private static void showToastMessage(final Context context, final CharSequence message,
                                         final int duration) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, duration).show();
    }

    public static void showToast(Context context, CharSequence message) {
        showToastMessage(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, CharSequence message) {
        showToastMessage(context, message, Toast.LENGTH_LONG);
    }

    /**
     * Resolved through the application context's Resources, so no activity theme applies to the
     * color.
     */
    public static int getColor(int id) {
        return CoolWifi.getAppContext().getResources().getColor(id);
    }

    public static ColorStateList getColorStateList(int id) {
        return CoolWifi.getAppContext().getResources().getColorStateList(id);
    }

    public static CharSequence getText(int id) {
        return CoolWifi.getAppContext().getText(id);
    }

    public static CharSequence[] getTextArray(int id) {
        return CoolWifi.getAppContext().getResources().getTextArray(id);
    }

    public static String getString(int id) {
        return CoolWifi.getAppContext().getString(id);
    }

    public static String getString(int id, Object... formatArgs) {
        return CoolWifi.getAppContext().getString(id, formatArgs);
    }

    public static String[] getStringArray(int id) {
        return CoolWifi.getAppContext().getResources().getStringArray(id);
    }

    public static float getDimension(int id) {
        return CoolWifi.getAppContext().getResources().getDimension(id);
    }

    public static int getDimensionPixelSize(int id) {
        return CoolWifi.getAppContext().getResources().getDimensionPixelSize(id);
    }

    public static int getDimensionPixelOffset(int id) {
        return CoolWifi.getAppContext().getResources().getDimensionPixelOffset(id);
    }

    /**
     * ContextCompat picks the drawable-loading call that matches the running platform version.
     */
    @SuppressLint("NewApi")
    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(CoolWifi.getAppContext(), id);
    }

    public static Bitmap getBitmap(int id) {
        return BitmapFactory.decodeResource(CoolWifi.getAppContext().getResources(), id);
    }

    public static int getInteger(int id) {
        return CoolWifi.getAppContext().getResources().getInteger(id);
    }

    public static int[] getIntArray(int id) {
        return CoolWifi.getAppContext().getResources().getIntArray(id);
    }

    /**
     * Returns the text for id colored as a whole; no view is changed.
     */
    public static CharSequence setText(int id, int color) {
        CharSequence text = getText(id);
        return colorText(text, color);
    }

    /**
     * The span covers the whole text, 0 to length(); null or empty text is returned unchanged,
     * without a span.
     */
    public static CharSequence colorText(CharSequence text, int color) {
        if (!TextUtils.isEmpty(text)) {
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(color), 0, text.length(),
                    Spanned.SPAN_COMPOSING);
            return spannableString;
        }
        return text;
    }

    /**
     * Same result as getString(id, formatArgs); the methods from here to postOnMeasured each
     * delegate to a method above.
     */
    public static String formatString(int id, Object... formatArgs) {
        return getString(id, formatArgs);
    }

    public static String getFormattedString(int id, Object... formatArgs) {
        return getString(id, formatArgs);
    }

    public static void showFormattedToast(Context context, int id, Object... formatArgs) {
        showToast(context, getString(id, formatArgs));
    }

    public static float getDimen(int id) {
        return getDimension(id);
    }

    public static int getDimenPixelSize(int id) {
        return getDimensionPixelSize(id);
    }

    /**
     * Builds a new ColorDrawable on each call from the resolved color value.
     */
    public static Drawable getColorDrawable(int id) {
        return new ColorDrawable(getColor(id));
    }

    public static Bitmap decodeBitmap(int id) {
        return getBitmap(id);
    }

    public static CharSequence getColoredString(int id, int color) {
        return colorText(getText(id), color);
    }

    public static CharSequence getHighlightedString(int id, int color) {
        return colorText(getText(id), color);
    }

    public static CharSequence getColoredText(CharSequence text, int color) {
        return colorText(text, color);
    }

    public static CharSequence colorize(CharSequence text, int color) {
        return colorText(text, color);
    }

    public static void postOnLayout(View view, Runnable runnable) {
        runOnceAfterLayout(view, runnable);
    }

    public static void postOnMeasured(View view, Runnable runnable) {
        runOnceAfterLayout(view, runnable);
    }

    /**
     * 拼接文本片段，奇数位置（从 0 开始计）的片段使用指定颜色。
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static CharSequence buildHighlightedText(int color, String... textParts) {
        // Returns null, not an empty text, when no parts are given.
        if (textParts == null || textParts.length == 0) {
            return null;
        }
        int length = textParts.length;
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        // Walks the parts in pairs: the even index is plain, and the odd index after it is
        // colored. Example: {"Used ", "3", " of ", "5"} builds "Used 3 of 5" with "3" and "5"
        // colored; an odd count ends with a plain part.
        for (int i = 0; i < length; i += 2) {
            textBuilder.append(textParts[i]);
            if (i + 1 < length) {
                String highlightedWord = textParts[i + 1];
                // The three-argument append exists from Lollipop on. The else branch gets the same
                // span by recording the length before appending and calling setSpan over the added
                // range.
                if (AndroidVersion.hasLollipop()) {
                    textBuilder.append(highlightedWord, new ForegroundColorSpan(color),
                            Spanned.SPAN_COMPOSING);
                } else {
                    int startIndex = textBuilder.length();
                    textBuilder.append(highlightedWord);
                    int endIndex = startIndex + highlightedWord.length();
                    textBuilder.setSpan(new ForegroundColorSpan(color), startIndex, endIndex,
                            Spanned.SPAN_COMPOSING);
                }
            }
        }
        return textBuilder;
    }
}
