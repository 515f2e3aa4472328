/*
 * Shows a read-only detail list for one access point, built from intent extras: the SSID becomes
 * the action bar title, and security, IP address, BSSID and link speed each become a label and
 * value row. onCreate formats the values, wraps them as DetailItem objects and hands them to
 * DetailAdapter, which binds them into a non-clickable AdapterLinearLayout.
 */
package com.pelvevik.coolwifi.wifi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.android.adapter.BaseViewHolderAdapter;
import com.pelvevik.android.adapter.ViewHolder;
import com.pelvevik.android.widget.AdapterLinearLayout;
import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class AccessPointDetailActivity extends BaseActivity {

    public static final String EXTRA_SECURITY = "extra_name_security";
    public static final String EXTRA_IP = "extra_name_ip";
    public static final String EXTRA_BSSID = "extra_name_bssid";
    public static final String EXTRA_SPEED = "extra_name_speed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wifi_detail);

        final ActionBar bar = (ActionBar) findViewById(R.id.title_bar);
        final Intent intent = getIntent();
        final int security = intent.getIntExtra(EXTRA_SECURITY, -1);
        final int ip = intent.getIntExtra(EXTRA_IP, 0);
        final String bssid = intent.getStringExtra(EXTRA_BSSID);
        final int speed = intent.getIntExtra(EXTRA_SPEED, 0);
        bar.setTitle(intent.getStringExtra("key_ap_ssid"));

        final AdapterLinearLayout list = (AdapterLinearLayout) findViewById(R.id.detail_list);
        final List<DetailItem> items = new ArrayList<DetailItem>();
        items.add(new DetailItem(R.string.wifi_security, formatSecurity(security)));
        items.add(new DetailItem(R.string.wifi_ip_address, formatIp(ip)));
        items.add(new DetailItem(R.string.wifi_detail_mac, bssid));
        items.add(new DetailItem(R.string.wifi_speed, String.valueOf(speed) + "Mbps"));
        final DetailAdapter adapter = new DetailAdapter(this);
        adapter.setItems(items);
        list.setAdapter(adapter);
    }

    private String formatSecurity(int security) {
        String result = "UNKOWN";
        String[] securities = ResourceUtils.getStringArray(R.array.wifi_security);
        // Security is used directly as an index into the wifi_security array; negative or
        // too-large values keep the fallback text.
        if (security >= 0 && security < securities.length) {
            result = securities[security];
        }
        return result;
    }

    private static String formatIp(int ip) {
        final StringBuilder builder = new StringBuilder();
        // Emits the lowest byte first, matching the little-endian int Android uses for IPv4
        // addresses; e.g. 0x0101A8C0 gives 192.168.1.1.
        builder.append(ip & 0xFF);
        builder.append('.');
        builder.append((ip >> 8) & 0xFF);
        builder.append('.');
        builder.append((ip >> 16) & 0xFF);
        builder.append('.');
        builder.append((ip >> 24) & 0xFF);
        return builder.toString();
    }

    private static class DetailAdapter extends BaseViewHolderAdapter<DetailItem> {

        DetailAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.about_list_item;
        }

        @Override
        protected View bindView(int position, View convertView, ViewHolder holder) {
            DetailItem item = getItem(position);
            if (item != null) {
                final TextView titleText = (TextView) holder.findView(R.id.title);
                final TextView valueText = (TextView) holder.findView(R.id.subtitle);
                titleText.setText(item.title);
                valueText.setText(item.value);
                // Rows open nothing, so the more indicator is hidden; the background is cleared
                // for every row, even when no item exists at that position.
                holder.findView(R.id.more_indicator).setVisibility(View.GONE);
            }
            convertView.setBackgroundColor(Color.TRANSPARENT);
            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is disabled, so taps do nothing.
            return false;
        }
    }

    private static class DetailItem {

        String title;
        String value;

        public DetailItem(int titleResId, String value) {
            // The title string is resolved once, when the item is built.
            title = ResourceUtils.getString(titleResId);
            this.value = value;
        }
    }
}
