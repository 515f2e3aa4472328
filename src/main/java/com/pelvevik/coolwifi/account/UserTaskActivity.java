/*
 * Task screen for logged-in users. It shows a banner scaled to full screen width at its natural
 * aspect ratio above a sliding-tab fragment of web task pages. The tab fragment comes from the
 * layout and is bound to the action bar. Each time the activity restarts, a refreshStatus script
 * is sent to the current tab.
 */
package com.pelvevik.coolwifi.account;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.net.js.JSHelper;

public class UserTaskActivity extends BaseActivity {

    private UserTaskSlidingTabFragment tabFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_task);

        // The login check runs after setContentView, but finishing returns before any view is
        // configured.
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountUtils.createLoginIntent(this, R.string.login_action_4_task);
            finish();
            return;
        }

        ActionBar actionBar = (ActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.user_task_title);

        ImageView img = (ImageView) findViewById(R.id.user_task_img);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeResource fills in only the size and allocates no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_user_task_banner, options);
        int imgWidth = options.outWidth;
        int imgHeight = options.outHeight;
        int screenWidth = DisplayUtils.getScreenWidth(this);
        // Height keeps the image's aspect ratio at screen width. For example, a 720x240 banner on
        // a 1080-wide screen gives 240 * 1080 / 720 = 360. Multiplying first avoids integer
        // truncation of the ratio.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, imgHeight * screenWidth
                / imgWidth);
        img.setLayoutParams(params);

        tabFragment = (UserTaskSlidingTabFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_task_sliding_tab);
        // findFragmentById returns null when the layout holds no such fragment; then no action bar
        // is bound and onRestart sends nothing.
        if (tabFragment != null) {
            tabFragment.bindActionBar(actionBar);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (tabFragment != null) {
            String func = JSHelper.qualifiedName("task",
                    "refreshStatus");
            // Builds a call of the qualified function with an empty object, for example name({});.
            String script = func + "({});";
            tabFragment.sendScriptToTab(tabFragment.getCurrentTab(), script);
        }
    }
}
