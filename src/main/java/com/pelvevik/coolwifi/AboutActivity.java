/*
 * Shows the About screen: a version label, the user-agreement and logo views, and a list of
 * entries whose ids tell the item click listener which action to take. Clicks on the views all go
 * to one shared AboutClickListener, which is also initialized with the tap counter. Static helpers
 * build intents for following the account through several apps or the web and copy text with an
 * optional toast. A follow dialog is built lazily, reused, and dismissed when the activity is
 * destroyed. A "Pandora" boolean is kept in the default shared preferences.
 */
package com.pelvevik.coolwifi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.android.adapter.BaseViewHolderAdapter;
import com.pelvevik.android.adapter.ViewHolder;
import com.pelvevik.coolwifi.ui.CustomDialog;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class AboutActivity extends BaseActivity {

    private static final String TAG = "AboutActivity";
    private static final boolean DEBUG = false;

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    /**
     * Ids stored in each AboutEntry so the item click listener can identify the tapped row
     * independently of its list position.
     */
    private static final int ITEM_FOLLOW = 1;
    private static final int ITEM_FAQ = 2;
    private static final int ITEM_SUPPORT = 3;
    private static final int ITEM_WEBSITE = 4;

    private static final int TAP_THRESHOLD = 10;

    AboutListAdapter listAdapter;

    /**
     * Starts at TAP_THRESHOLD and is package-visible so the click listeners can read and change
     * it.
     */
    int tapCount = TAP_THRESHOLD;

    private View.OnClickListener clickListener = new AboutClickListener(this);

    private CustomDialog followDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		TextView versionView = (TextView) findViewById(R.id.version);
		versionView.setText(getString(R.string.about_version,
                IdentityManager.getInstance().getVersionName()));
		versionView.setOnClickListener(clickListener);

		findViewById(R.id.user_agreement)
			.setOnClickListener(clickListener);
		findViewById(R.id.logo)
			.setOnClickListener(clickListener);

		listAdapter = new AboutListAdapter(this);
		listAdapter.setItems(createEntries());

		ListView listView = (ListView) findViewById(R.id.entry_list);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AboutItemClickListener(this));
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissFollowDialog();
    }

    static void copyText(Context context, String text, String msg) {
        KeyboardUtils.copyToClipboard(text);
        // The toast is shown only for a non-empty message, which is formatted into the
        // about_text_copied string.
        if (!TextUtils.isEmpty(msg)) {
            ResourceUtils.showToast(context, R.string.about_text_copied, msg);
        }
    }

    private List<AboutEntry> createEntries() {
        List<AboutEntry> items = new ArrayList<AboutEntry>();
        items.add(new AboutEntry(ITEM_FOLLOW, getString(R.string.about_follow), null));
        items.add(new AboutEntry(ITEM_FAQ, getString(R.string.about_faq), null));
        // The support summary is the concatenation of two strings, with nothing inserted between
        // them.
        items.add(new AboutEntry(ITEM_SUPPORT, getString(R.string.about_support),
                getString(R.string.about_support_summary)
                        + getString(R.string.about_support_account)));

        // The website row is present only when the show_official_website boolean resource is true.
        if (getResources().getBoolean(R.bool.show_official_website)) {
            items.add(new AboutEntry(ITEM_WEBSITE, getString(R.string.about_website),
                    getString(R.string.about_website_url)));
        }
        return items;
    }

    /**
     * Parses the text before the first dot. "5.0.1" gives 5, so the result is true; "4.3" gives
     * false. A name with no dot, such as "10", or with a leading dot returns false. A non-numeric
     * major part such as "x.1" throws inside the try and ends as false.
     */
    private static boolean isMajorVersionAtLeastFive(String versionName) {
        if (versionName == null) {
            return false;
        }
        final int dotIndex = versionName.indexOf('.');
        if (dotIndex <= 0) {
            return false;
        }
        try {
            return Integer.parseInt(versionName.substring(0, dotIndex)) >= 5;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns null when no version name is found for WECHAT_PACKAGE. The launch-intent branch can
     * also return null if the package manager finds no launcher entry.
     */
    static Intent createWeChatIntent(Context context) {
        String versionName = KeyboardUtils.getPackageVersionName(WECHAT_PACKAGE);
        if (versionName == null) {
            return null;
        }
        // Newer WeChat versions are simply launched; older ones get the account link
        if (isMajorVersionAtLeastFive(versionName)) {
            return context.getPackageManager().getLaunchIntentForPackage(
                    WECHAT_PACKAGE);
        }

        // For older versions, the intent views a web address but is restricted to WECHAT_PACKAGE,
        // so only that app can handle it.
        Intent wechatIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://weixin.qq.com/r/exampleaccount"));
        wechatIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        wechatIntent.setPackage(WECHAT_PACKAGE);
        return wechatIntent;
    }

    static Intent createQqIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE);
    }

    /**
     * Passing userWeb as true skips the app deep link. Otherwise the app scheme is used only when
     * the package is installed and something resolves it, and the same intent is reused with the
     * web address as fallback.
     */
    static Intent createWeiboIntent(Context context, boolean userWeb) {
        Intent weiboIntent = new Intent(Intent.ACTION_VIEW);
        if (!userWeb && KeyboardUtils.isPackageInstalled(WEIBO_PACKAGE)) {
            weiboIntent.setData(Uri.parse(
                    "sinaweibo://userinfo?uid=1234567890&sid=t_wap_android"));
            if (KeyboardUtils.isIntentAvailable(context, weiboIntent)) {
                return weiboIntent;
            }
        }

        // Or view on web.
        weiboIntent.setData(Uri.parse("http://weibo.cn/exampleaccount"));
        return weiboIntent;
    }

    static Intent createTencentWeiboIntent(Context context) {
        Intent twIntent = new Intent(Intent.ACTION_VIEW);
        twIntent.setData(Uri.parse("http://t.qq.com/exampleaccount"));
        return twIntent;
    }

    final void showFollowDialog() {
        // Built once and then reused on later calls until dismissFollowDialog clears it.
        if (followDialog == null) {
            final String[] items = ResourceUtils.getStringArray(R.array.about_follow_channels);
            // LinkedHashMap keeps the channels in array order. Every channel maps to the same
            // account string.
            final HashMap<CharSequence, CharSequence> choices =
                    new LinkedHashMap<CharSequence, CharSequence>();
            for (String channel : items) {
                choices.put(channel, ResourceUtils.getString(R.string.about_follow_account));
            }
            followDialog = new CustomDialog.Builder(this)
                    .setTitleRes(R.string.about_follow)
                    .setMapItems(choices, new AboutDialogClickListener(this, this))
                    .create();
        }
        followDialog.show();
    }

    final void dismissFollowDialog() {
        if (followDialog != null) {
            followDialog.dismiss();
            // Clearing the reference makes the next showFollowDialog build a fresh dialog.
            followDialog = null;
        }
    }

    final boolean isPandoraEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                "Pandora", false);
    }

    void setPandoraEnabled(boolean enabled) {
        // commit writes synchronously, and its success result is ignored.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("Pandora", enabled).commit();
    }

    static class AboutListAdapter extends BaseViewHolderAdapter<AboutEntry> {

        AboutListAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.about_list_item;
        }

        @Override
        protected View bindView(int position, View convertView, ViewHolder holder) {
            final AboutEntry entry = getItem(position);
            if (entry != null && holder != null) {
                ((TextView) holder.findView(R.id.title)).setText(entry.title);
                final TextView subtitle = (TextView) holder.findView(R.id.subtitle);
                subtitle.setText(entry.summary);
                subtitle.setCompoundDrawablesWithIntrinsicBounds(
                        entry.hasNewBadge ? R.drawable.ic_new_dot : 0, 0, 0, 0);
            }
            return convertView;
        }
    }

    static class AboutEntry {
        int id;
        String title;
        String summary;

        /**
         * Defaults to false, and no shown code sets it.
         */
        boolean hasNewBadge = false;

        AboutEntry(int id, String title, String summary) {
            this.id = id;
            this.title = title;
            this.summary = summary;
        }
    }
}
