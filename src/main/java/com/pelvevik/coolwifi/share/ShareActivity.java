/*
 * Hosts a single share screen. The activity sets the title bar and places one ShareFragment in its
 * container. The fragment shows the saved share text and image, a remaining-character counter and
 * a row of share channel buttons. Channel clicks, share results and image loading report to
 * listener objects built with the fragment. Activity results travel from the activity to the
 * fragment and then on to its ShareController.
 */
package com.pelvevik.coolwifi.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.android.widget.actionbar.ActionBar;

/**
 * 用于展示分享界面的Activity
 */
public class ShareActivity extends BaseActivity {

    private ShareFragment shareFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_single_fragment_container);

        ActionBar actionBar = (ActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.action_share);

        // Looking the fragment up by its tag first means that a fragment restored when the
        // activity is recreated is reused, instead of a second copy being added to the container.
        shareFragment = (ShareFragment) getSupportFragmentManager().findFragmentByTag(ShareFragment.FRAGMENT_TAG);
        if (shareFragment == null) {
            shareFragment = new ShareFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, shareFragment, ShareFragment.FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the fragment, which hands it to its ShareController.
        if (shareFragment != null) {
            shareFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static class ShareFragment extends Fragment implements TextWatcher {

        public static final String FRAGMENT_TAG = "ShareFragment";

        public static final String SHARE_STATE_KEY = "share_state";

        /**
         * The remaining-count label in afterTextChanged is computed from this budget.
         */
        private static final int MAX_WORD_COUNT = 140;
        public static final int DEFAULT_LIMIT = 100;

        private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
        ImageView imageView;
        LinearLayout bottomView;
        ShareContent shareInfo;
        EditText contentInput;
        private TextView wordCountView;
        ShareController shareHandler;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The controller and its result listener are set up here, before any view exists.
            shareHandler = new ShareController(getActivity());
            shareHandler.setResultListener(shareHandlerListener);
            // The saved share text and image path are read once per fragment creation and put into
            // the views in onActivityCreated.
            shareInfo = ShareContent.loadSavedContent();
            // Images are cached on disk but not in memory, and the launcher icon shows while they
            // load.
            displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(false)
                    .showImageOnLoading(R.drawable.ic_launcher)
                    .build();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_share, container, false);
            bottomView = (LinearLayout) v.findViewById(R.id.bottom_view);

            // The share channel buttons are built in code, with shareBoardListener receiving their
            // clicks, and appended to the bottom container.
            View boardView = ShareChannelViews.createChannelView(getActivity(), shareBoardListener, false);
            bottomView.addView(boardView);

            contentInput = (EditText) v.findViewById(R.id.share_content_input);
            contentInput.addTextChangedListener(this);
            imageView = (ImageView) v.findViewById(R.id.share_image);
            wordCountView = (TextView) v.findViewById(R.id.share_word_count);
            return v;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            String defaultInputText = shareInfo.getContent();
            // Setting the text fires afterTextChanged, which fills in the counter. The cursor then
            // moves to the end of the text, or to position 0 when the saved content is null.
            contentInput.setText(defaultInputText);
            int cursor = defaultInputText == null ? 0 : defaultInputText.length();
            contentInput.setSelection(cursor);
            String imagePath = shareInfo.getImgUrl();
            // An empty or null image path leaves the image view as laid out. Otherwise the loader
            // fetches the image and reports to imageLoadListener.
            if (!TextUtils.isEmpty(imagePath)) {
                ImageLoader.getInstance().displayImage(imagePath, imageView, displayOptions, imageLoadListener);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String inputedText = s.toString();
            // The remaining count is MAX_WORD_COUNT minus the text length in chars. For example,
            // 100 chars leaves 40, 150 chars gives -10, and empty text gives 140.
            int leftCount = TextUtils.isEmpty(inputedText) ? MAX_WORD_COUNT : MAX_WORD_COUNT - inputedText.length();
            String countText = ResourceUtils.getString(R.string.share_content_word_count, new Object[]{leftCount});
            wordCountView.setText(countText);
        }

        /**
         * These listeners are field initializers, so they are built when the fragment is
         * constructed. That means shareHandlerListener already exists when onCreate registers it.
         */
        private ShareChannelViews.ChannelClickListener shareBoardListener = new ShareBoardItemClickListener(this);
        private ShareController.ShareResultListener shareHandlerListener = new ShareResultListener(this);
        private com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageLoadListener = new ImageLoadCallback(this);

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // shareHandler is created in onCreate, so a result delivered before that point is
            // dropped.
            if (shareHandler != null) {
                shareHandler.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
