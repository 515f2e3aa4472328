package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

/**
 * 带图标的消息提示框。
 */
public class IconToast extends Toast {
    /**
     * Null if the layout has no toastlike_text view, which is why every setter checks it first.
     */
    private TextView textView;

    /**
     * Setup happens in the constructor, so any new IconToast already has its view, position and
     * text view. The factories only add text, icon and duration.
     */
    public IconToast(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Bottom-centred, using the same bottom margin as CheckinToastWindow.
     */
    private void initView(Context context) {
        View v = View.inflate(context, R.layout.custom_toast, null);
        setView(v);
        int margin = ResourceUtils.getDimensionPixelSize(R.dimen.checkin_toast_bottom_margin);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, margin);
        textView = (TextView) v.findViewById(R.id.toastlike_text);
    }

    /**
     * Sends the text to the custom view. The inherited setText works only on toasts made by
     * makeText.
     */
    @Override
    public void setText(CharSequence s) {
        if (textView != null) {
            textView.setText(s);
        }
    }

    @Override
    public void setText(int resId) {
        if (textView != null) {
            textView.setText(resId);
        }
    }

    /**
     * 设置图标资源ID。
     * @param iconRes 图标资源ID。
     */
    public void setIconRes(int iconRes) {
        if (textView != null) {
            // The icon is drawn to the left of the text; a resource id of 0 means no icon.
            textView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }
    }

    /**
     * 设置图标。
     * @param drawable 与提示框关联的图标。
     */
    public void setIcon(Drawable drawable) {
        if (textView != null) {
            // A null drawable leaves no icon.
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * 创建一个定时关闭的Toast提示对象（带图标）。
     * @param icon 提示框的图标。
     * @param message 消息提示框显示的内容。
     * @param duration 消息显示的时长，取值应为
     *            {@link android.widget.Toast#LENGTH_LONG}或
     *            {@link android.widget.Toast#LENGTH_SHORT}。
     * @return 消息提示框对象。
    */
    public static IconToast createWithIcon(Context context, CharSequence message, Drawable icon,
                                           int duration) {
        IconToast result = new IconToast(context);
        result.setText(message);
        result.setIcon(icon);
        // duration is passed straight to setDuration without any check.
        result.setDuration(duration);
        return result;
    }

    /**
     * 创建一个定时关闭的Toast提示对象（带图标）。
     * @param iconRes 图标的资源ID。
     * @param message 消息提示框显示的内容。
     * @param duration 消息显示的时长，取值应为
     *            {@link android.widget.Toast#LENGTH_LONG}或
     *            {@link android.widget.Toast#LENGTH_SHORT}。
     * @return 消息提示框对象。
    */
    public static IconToast createWithIconRes(Context context, CharSequence message,
                                              int iconRes, int duration) {
        IconToast result = new IconToast(context);
        result.setText(message);
        result.setIconRes(iconRes);
        result.setDuration(duration);
        return result;
    }

    /**
     * 创建一个定时关闭的Toast提示对象（带图标）。
     * @param icon 提示框的图标。
     * @param resId 消息提示框显示的内容的资源ID。
     * @param duration 消息显示的时长，取值应为
     *            {@link android.widget.Toast#LENGTH_LONG}或
     *            {@link android.widget.Toast#LENGTH_SHORT}。
     * @return 消息提示框对象。
    */
    public static IconToast createWithIconFromRes(Context context, int resId,
                                                  Drawable icon, int duration) {
        return createWithIcon(context, ResourceUtils.getString(resId), icon, duration);
    }

    /**
     * 创建一个定时关闭的Toast提示对象（带图标）。
     * @param iconRes 图标的资源ID。
     * @param resId 消息提示框显示的内容的资源ID。
     * @param duration 消息显示的时长，取值应为
     *            {@link android.widget.Toast#LENGTH_LONG}或
     *            {@link android.widget.Toast#LENGTH_SHORT}。
     * @return 消息提示框对象。
    */
    public static IconToast createWithIconResFromRes(Context context, int resId,
                                                     int iconRes, int duration) {
        return createWithIconRes(context, ResourceUtils.getString(resId), iconRes, duration);
    }

    /**
     * 创建一个定时关闭的Toast提示对象。
     * @param content 消息提示框显示的内容。
     * @param duration 消息显示的时长，取值应为
     *            {@link android.widget.Toast#LENGTH_LONG}或
     *            {@link android.widget.Toast#LENGTH_SHORT}。
     * @return 消息提示框对象。
    */
    public static IconToast createTimed(Context context, CharSequence content,
                                        int duration) {
        // Icon id 0 means no icon, so this gives a text-only toast.
        return createWithIconRes(context, content, 0, duration);
    }

    /**
     * 创建一个定时关闭的Toast提示对象。
     * @param resId 消息提示框显示的内容的资源ID。
     * @param duration 消息显示的时长，取值应为
     *            {@link android.widget.Toast#LENGTH_LONG}或
     *            {@link android.widget.Toast#LENGTH_SHORT}。
     * @return 消息提示框对象。
    */
    public static IconToast createFromRes(Context context, int resId, int duration) {
        // Uses context.getText, so the text keeps any styling in the resource, unlike the
        // factories that go through ResourceUtils.getString.
        return createTimed(context, context.getText(resId), duration);
    }

}
