/*
 * Choice dialog that lets the user rate an access point with a comment level and submits the
 * chosen level.
 */
package com.pelvevik.coolwifi.wifiinfo;

import android.content.Context;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.ChoiceDialog;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.share.WifiActions;

public class CommentPanel extends ChoiceDialog {

    private AccessPoint accessPoint;

    public CommentPanel(Context context, AccessPoint ap) {
        super(context);
        this.accessPoint = ap;
        initPanel();
    }

    private void initPanel() {
        String[] levels = ResourceUtils.getStringArray(R.array.wifi_comment_levels);
        setMessage(ResourceUtils.getString(R.string.wifi_comment_panel_title, accessPoint.getSsid()));
        setItems(levels);
    }

    @Override
    protected void onConfirmed(int which) {
        // The chosen row index is used directly as the level code, so row 0 must be FISHING, 1
        // SHAM, 2 UNSTABLE and 3 INCONNECTABLE; any further row becomes NONE.
        CommentLevel level = CommentLevel.fromCode(which);
        WifiActions.submitComment(null, accessPoint, level, 1);
    }

    @Override
    protected void onCancelled() {
        // do nothing
    }
}
