/*
 * Shows a list of task rules taken from TaskRuleManager, each with its name, title, content text
 * and an icon loaded from a URL. The action bar gets a help item whose clicks go to
 * HelpActionClickListener. Row clicks go to TaskItemClickListener. The adapter shows the more
 * indicator and enables a row only when its rule has a command, and isEnabled applies the same
 * test.
 */
package com.pelvevik.coolwifi;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvevik.android.common.adapter.HolderAdapter;
import com.pelvevik.android.adapter.ViewHolder;
import com.pelvevik.android.widget.AdapterLinearLayout;
import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.android.widget.actionbar.ActionBarItem;
import com.pelvevik.coolwifi.account.TaskRule;
import com.pelvevik.coolwifi.account.TaskRuleManager;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.List;

public class CreditIntroActivity extends BaseActivity {

    CreditIntroAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityAnimations(R.anim.activity_slide_in_from_right, R.anim.hold,
                R.anim.hold, R.anim.activity_slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_intro);

        ActionBar actionBar = (ActionBar) findViewById(R.id.title_bar);
        ActionBarItem help = new ActionBarItem(this, 0, R.string.active_point_help);
        actionBar.addItem(help);
        actionBar.setOnItemClickListener(new HelpActionClickListener(this));

        // The list from the TaskRuleManager singleton is handed to the adapter as it is, so the
        // rows show whatever that list holds when the activity is created.
        List<TaskRule> list = TaskRuleManager.getInstance().getTaskList();
        adapter = new CreditIntroAdapter(this, list);

        AdapterLinearLayout lay = (AdapterLinearLayout) findViewById(R.id.list);
        lay.setAdapter(adapter);
        lay.setOnItemClickListener(new TaskItemClickListener(this));
    }

    /**
     * Opens WebBrowserActivity through its createIntent helper, passing the help title and URL
     * from string resources.
     */
    final void openHelpPage() {
        startActivity(WebBrowserActivity.createIntent(this,
                getString(R.string.active_point_help),
                getString(R.string.active_point_help_url), false));
    }

    static class CreditIntroAdapter extends HolderAdapter<TaskRule> {

        private ImageLoader imageLoader = ImageLoader.getInstance();

        private DisplayImageOptions displayOptions;
        com.nostra13.universalimageloader.core.assist.ImageSize imageSize;

        protected CreditIntroAdapter(Context context, List<TaskRule> list) {
            super(context, list);
            // Icons are cached on disk but not in memory, so a reload reads the disk cache instead
            // of keeping bitmaps in the heap.
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(false)
                    .build();

            // The target size is square, with both sides set to the icon dimension; for example,
            // 48 px gives a 48x48 ImageSize for each load.
            int size = ResourceUtils.getDimensionPixelSize(R.dimen.user_task_intro_icon_size);
            imageSize = new com.nostra13.universalimageloader.core.assist.ImageSize(size, size);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.credit_instruction_item;
        }

        @Override
        protected View bindView(int position, View convertView, ViewHolder holder) {
            TaskRule item = getItem(position);
            // When getItem returns null, the texts and icon are left as they are and only the
            // indicator and enabled state below are updated.
            if (item != null) {
                // The name TextView is also the view handed to TaskIconLoadingListener as the
                // target for the loaded icon.
                TextView iconView = (TextView) holder.findView(R.id.name);
                iconView.setText(item.getName());
                TextView titleView = (TextView) holder.findView(R.id.title);
                titleView.setText(item.getTitle());
                TextView summaryView = (TextView) holder.findView(R.id.summary);
                summaryView.setText(item.getContent());

                String url = item.getIcon();
                // A null or empty icon URL skips loading, so the row shows no downloaded icon.
                if (!TextUtils.isEmpty(url)) {
                    imageLoader.loadImage(url, imageSize, displayOptions,
                            new TaskIconLoadingListener(this, iconView));
                }
            }

            // A row counts as a link only if it has an item with a non-null command. That one flag
            // sets both the more indicator and the row's enabled state.
            boolean link = (item != null && item.getCommand() != null);
            holder.findView(R.id.more_indicator).setVisibility(link ? View.VISIBLE : View.GONE);
            convertView.setEnabled(link);
            return convertView;
        }

        /**
         * Uses the same test as bindView, so the adapter's enabled answer matches how the row is
         * drawn.
         */
        @Override
        public boolean isEnabled(int position) {
            TaskRule item = getItem(position);
            return item != null && item.getCommand() != null;
        }
    }

}
