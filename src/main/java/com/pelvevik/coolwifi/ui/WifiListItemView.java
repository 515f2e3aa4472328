/*
 * List row for one access point. onFinishInflate gathers the child views into a ViewHolder kept as
 * the view tag and prepares two sized badge icons, and bind later fills those views from an
 * AccessPoint. Each bind sets or clears every field, so a recycled row keeps nothing from its
 * previous access point.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.android.widget.NoPressedRelativeLayout;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifiinfo.ApDetail;
import com.pelvevik.coolwifi.wifiinfo.CommentLevel;

public class WifiListItemView extends NoPressedRelativeLayout {

    /**
     * Bounds are set once in onFinishInflate because setCompoundDrawables draws with a drawable's
     * existing bounds.
     */
    private Drawable awardIcon;
    private Drawable campusIcon;

    public WifiListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WifiListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WifiListItemView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ViewHolder holder = new ViewHolder();
        holder.lockIcon = (ImageView) findViewById(R.id.icon_lock);
        holder.signalIcon = (ImageView) findViewById(R.id.icon_signal);
        holder.nameView = (TextView) findViewById(R.id.ap_name);
        holder.locationView = (TextView) findViewById(R.id.ap_location);
        holder.reportLevelView = (TextView) findViewById(R.id.report_level);
        holder.connectivityView = (TextView) findViewById(R.id.connectivity);
        holder.signalLevelView = (TextView) findViewById(R.id.signal_level);
        // bind reads the holder back from the tag, so replacing the tag makes bind skip this row.
        setTag(holder);

        awardIcon = ResourceUtils.getDrawable(R.drawable.ic_wifi_info_award);
        campusIcon = ResourceUtils.getDrawable(R.drawable.ic_campus);

        // One size from wifi_list_share_icon_size applies to both icons.
        int iconSize = ResourceUtils.getDimensionPixelSize(R.dimen.wifi_list_share_icon_size);
        awardIcon.setBounds(0, 0, iconSize, iconSize);
        campusIcon.setBounds(0, 0, iconSize, iconSize);
    }

    public final void bind(AccessPoint accessPoint) {
        // A null access point leaves the row as it was.
        if (accessPoint == null) {
            return;
        }
        if (getTag() instanceof ViewHolder) {
            updateViews(accessPoint, (ViewHolder) getTag());
        }

    }

    private void updateViews(AccessPoint accessPoint, ViewHolder holder) {
        // Open networks show no lock image; all others show the dark lock.
        final boolean canConnect = accessPoint.isOpen();
        if (canConnect) {
            holder.lockIcon.setImageBitmap(null);
        } else {
            holder.lockIcon.setImageResource(R.drawable.ic_lock_dark);
        }

        final int signal = accessPoint.getSignalLevel();
        // A negative level hides both icon and text. Otherwise, for example, level 3 sets image
        // level 3 on the signal drawable and formats 3 into the signal string.
        if (signal < 0) {
            holder.signalIcon.setImageBitmap(null);
            holder.signalLevelView.setText("");
        } else {
            holder.signalIcon.setImageResource(R.drawable.wifi_signal_dark);
            holder.signalIcon.setImageLevel(signal);
            holder.signalLevelView.setText(
                    ResourceUtils.formatString(R.string.wifi_signal_level_num,
                            new Object[]{signal}));
        }

        TextView nameView = holder.nameView;
        nameView.setText(accessPoint.getDisplayName());
        boolean isCampus = accessPoint.isSrunAccount();
        // The campus icon wins when both flags are set, and neither flag gives no icon.
        Drawable drawable = isCampus
                ? campusIcon
                : (accessPoint.isAutoConnectCandidate() ? awardIcon : null);
        nameView.setCompoundDrawables(null, null, drawable, null);

        String location = accessPoint.getTitle();
        if (TextUtils.isEmpty(location)) {
            holder.locationView.setVisibility(View.GONE);
        } else {
            holder.locationView.setText(location);
            holder.locationView.setVisibility(View.VISIBLE);
        }

        ApDetail apDetail = accessPoint.getInfo();
        // With no detail the value is 0, and only a value of 1 shows the blocked label.
        int blocked = apDetail != null
                ? apDetail.getConnectivity()
                : 0;
        if (blocked == 1) {
            holder.connectivityView.setText(R.string.wifi_block);
            holder.connectivityView.setVisibility(View.VISIBLE);
        } else {
            holder.connectivityView.setVisibility(View.GONE);
        }

        CommentLevel commentLevel = accessPoint.getCommentLevel();
        // A null or NONE level, or an empty stamp text, hides the stamp.
        boolean hasComment = commentLevel != null
                && commentLevel != CommentLevel.NONE;
        String commentStamp = null;
        if (hasComment) {
            commentStamp = ApDetail.getCommentStampText(commentLevel);
        }
        if (TextUtils.isEmpty(commentStamp)) {
            holder.reportLevelView.setVisibility(View.GONE);
        } else {
            holder.reportLevelView.setText(commentStamp);
            holder.reportLevelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Filled once per inflated row and reused on every bind, so the child views are looked up only
     * once.
     */
    public static final class ViewHolder {
        ImageView lockIcon;
        ImageView signalIcon;
        TextView nameView;
        TextView locationView;
        TextView reportLevelView;
        TextView connectivityView;
        TextView signalLevelView;
    }
}
