/*
 * Shows a dialog anchored to the bottom of the screen that lists security check items. Each row
 * shows the item's text with a pass or fail icon at its end. The item list is handed in at
 * construction and bound to an AdapterLinearLayout when the dialog is created. The window is then
 * made full width, given a fixed height from resources and given a pop-up animation style.
 */
package com.pelvevik.coolwifi.securitycheck;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelvevik.android.widget.AdapterLinearLayout;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.ui.BaseItemAdapter;

import java.util.List;

/**
 * 从底部弹出的详细项目检测面板
 */
public class SecurityCheckDetailPanel extends Dialog {

    /**
     * Stored as given and read only once, in initView, where it is passed to the adapter.
     */
    private List<SecurityCheckItem> items;

    public SecurityCheckDetailPanel(Context context, List<SecurityCheckItem> items) {
        super(context, R.style.AppTheme_CustomDialog);
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.security_check_detail_panel, null);
        setContentView(v);
        // Touching outside the panel closes it, in addition to the click listener attached to the
        // hide view.
        setCanceledOnTouchOutside(true);

        v.findViewById(R.id.hide).setOnClickListener(new HideClickListener(this));

        AdapterLinearLayout list = (AdapterLinearLayout) v.findViewById(R.id.list);
        SecurityCheckAdapter adapter = new SecurityCheckAdapter(getContext(), items);
        list.setAdapter(adapter);

        // These window settings come after setContentView. Bottom gravity plus MATCH_PARENT width
        // turn the dialog into a full-width sheet along the screen's lower edge, and its height is
        // read from resources in pixels.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.login_panel_anim); // 设置窗口弹出动画
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = ResourceUtils.getDimensionPixelSize(R.dimen.security_check_detail_panel_height);
        window.setAttributes(params);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 检测结果详情列表的适配器
     */
    private static class SecurityCheckAdapter extends BaseItemAdapter<SecurityCheckItem> {

        protected SecurityCheckAdapter(Context context, List<SecurityCheckItem> objects) {
            super(context, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View v;
            // A recycled row is reused when one is passed in, and a new one is inflated otherwise.
            // Inflating against the parent with attachToRoot false gives the row proper layout
            // params without adding it to the parent here.
            if (convertView == null) {
                v = getInflater().inflate(R.layout.security_check_detail_item, parent, false);
            } else {
                v = convertView;
            }
            SecurityCheckItem item = getItem(position);
            // Only the row's name view is filled. For a null item the row keeps whatever text and
            // icon a recycled view last showed.
            View text = v.findViewById(R.id.security_check_item);
            if (text instanceof TextView && item != null) {
                TextView tv = (TextView) text;
                tv.setText(item.text);
                // The icon is set as the right compound drawable, so it sits after the text. A
                // passed item gets the pass icon and any other item gets the fail icon.
                int resId = item.passed ? R.drawable.ic_security_check_pass :
                        R.drawable.ic_security_check_fail;
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
            }
            return v;
        }
    }
}
