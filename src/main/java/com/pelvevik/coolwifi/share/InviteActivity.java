/*
 * Shows the logged-in user's invite code and a row of share channels for inviting others. onCreate
 * tags the preset share URL with the account id and asks for a shortened form. It shows a cached
 * code from UserCredits or else queues InviteCodeTask, whose InviteCodeResult reaches
 * onEventMainThread through the default EventBus. The shareContent and suffixAppended fields are
 * shared with InviteShareClickListener and InviteUrlCallback, which between them append the share
 * suffix at most once. Activity results are passed on to the ShareController so that channel
 * logins and shares can complete.
 */
package com.pelvevik.coolwifi.share;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.path.android.jobqueue.Params;
import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.AccountUtils;
import com.pelvevik.coolwifi.account.TaskRuleManager;
import com.pelvevik.coolwifi.account.UserCredits;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpTask;
import com.pelvevik.coolwifi.task.BackoffDelays;
import com.pelvevik.coolwifi.task.BaseTask;
import com.pelvevik.coolwifi.util.FontUtils;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built once per activity from preset data and changed in place: first the account tag is
     * added to its URL, later the suffix is added to its text. Its lock guards suffixAppended.
     */
    final InviteShareContent shareContent = InviteConfig.getInviteContent();
    /**
     * Set by whichever comes first, the short URL arriving or the first share tap; both check it
     * again while holding the shareContent lock, so the suffix is added only once.
     */
    boolean suffixAppended = false;

    private TextView inviteCodeTitle;
    private TextView inviteCodeView;
    private Typeface codeTypeface;

    /**
     * Lets repeated code requests register only once, and lets onDestroy unregister only what was
     * registered.
     */
    private boolean registeredForEvents = false;

    private ShareChannelViews.ChannelClickListener mShareClickListener
            = new InviteShareClickListener(this);
    ShareController shareController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityAnimations(R.anim.activity_slide_in_from_right,
                R.anim.hold,
                R.anim.hold,
                R.anim.activity_slide_out_to_right);
        super.onCreate(savedInstanceState);

        // Without a login there is no account to tag the URL and no code to show. The activity
        // hands off to login and finishes before any view is bound, so onDestroy later finds
        // registeredForEvents false.
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountUtils.createLoginIntent(this, R.string.login_action_4_invite);
            finish();
            return;
        }

        setContentView(R.layout.activity_invite);

        // Shortening is requested only when the account tag was appended, so the short link
        // carries the tag. Otherwise the URL as it stands goes into the suffix at share time.
        if (ShareHelper.appendAccountId(shareContent)) {
            shortenUrl(shareContent.getUrl());
        }

        ActionBar actionBar = (ActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(shareContent.getClientTitle());

        FrameLayout bottomView = (FrameLayout) findViewById(R.id.bottom_view);
        bottomView.addView(ShareChannelViews.createChannelView(this, mShareClickListener, false));

        codeTypeface = FontUtils.getRobotoTypeface(this);
        inviteCodeTitle = (TextView) findViewById(R.id.invite_code_title);
        inviteCodeView = (TextView) findViewById(R.id.invite_code);
        inviteCodeView.setOnClickListener(this);

        // A cached code is shown at once. An empty one starts a fetch, and its result arrives in
        // onEventMainThread.
        String code = UserCredits.getInviteCode();
        if (!TextUtils.isEmpty(code)) {
            inviteCodeView.setText(code);
            inviteCodeView.setTypeface(codeTypeface);
        } else {
            showInvalidIdentityIfNeeded();
        }

        TextView shareIntro = (TextView) findViewById(R.id.share_intro);
        shareIntro.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence helpUrl = shareContent.getDescription();
        // A preset description wins. Otherwise the hint is formatted with the cash text for 1 and
        // the command string. Either way the text is parsed as HTML, and the LinkMovementMethod
        // set above makes its links tappable.
        CharSequence desc = TextUtils.isEmpty(helpUrl)
                ? getString(R.string.invite_hint,
                TaskRuleManager.getInstance().getCashText(1),
                getString(R.string.invite_hint_command))
                : helpUrl;
        shareIntro.setText(Html.fromHtml(desc.toString()));

        shareController = new ShareController(this);
        shareController.setResultListener(new InviteShareResultListener(this));
    }

    /**
     * Registers before requesting so that the result is delivered even when it is posted at once.
     * Offline, an empty result is posted straight away and onEventMainThread shows it as the
     * failure and retry text. Online, InviteCodeTask is queued.
     */
    private void showInvalidIdentityIfNeeded() {
        if (!registeredForEvents) {
            EventBus.getDefault().register(this);
            registeredForEvents = true;
        }

        if (!KeyboardUtils.isNetworkAvailable(this)) {
            EventBus.getDefault().post(new InviteCodeResult());
        } else {
            InviteCodeTask task = new InviteCodeTask();
            CoolWifi.addJob(task);
        }
    }

    private void shortenUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            ShareHelper.shortenUrl(url, new InviteUrlCallback(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Any Throwable from unregistering is swallowed, and the flag is cleared either way.
        if (registeredForEvents) {
            try {
                EventBus.getDefault().unregister(this);
            } catch (Throwable ignore) { }
            registeredForEvents = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null when onCreate returned early for a logged-out user.
        if (shareController != null) {
            shareController.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Formats invite_postfix with the given URL; the caller decides whether that is the long URL
     * or the short one.
     */
    String buildShareSuffix(String url) {
        return getString(R.string.invite_postfix, url);
    }

    /**
     * Delivered on the main thread by EventBus. A result with success false switches the labels to
     * the failure and retry strings; it comes from the offline check, a cancelled task or an empty
     * server reply.
     */
    public void onEventMainThread(InviteCodeResult result) {
        if (result.success) {
            inviteCodeTitle.setText(R.string.invite_code_title);
            inviteCodeView.setText(result.code);
            inviteCodeView.setTypeface(codeTypeface);
        } else {
            inviteCodeTitle.setText(R.string.invite_code_fail);
            inviteCodeView.setText(R.string.invite_code_retry);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping copies the code when one is cached. Otherwise the view shows a loading text and
        // the fetch runs again, so the failure state works as a retry button.
        switch (v.getId()) {
            case R.id.invite_code:
                String code = UserCredits.getInviteCode();
                if (!TextUtils.isEmpty(code)) {
                    KeyboardUtils.copyToClipboard(code);
                    ResourceUtils.showToast(v.getContext(), R.string.invite_code_copied);
                } else {
                    inviteCodeView.setText(R.string.invite_code_loading);
                    showInvalidIdentityIfNeeded();
                }
                break;
        }
    }

    // Fetches the invite code in the background and posts the outcome on the event bus.
    private static class InviteCodeTask extends BaseTask {
        private static final long serialVersionUID = -3691230466837005631L;

        InviteCodeTask() {
            // Queued with the medium backoff delay and run only while a network is available.
            super(new Params(BackoffDelays.DELAY_MEDIUM).requireNetwork());
        }

        @Override
        public void onRun() throws Throwable {
            InviteCodeResult result = new InviteCodeResult();

            InviteCodeRequest request = new InviteCodeRequest();
            String code = (String) request.executePost();
            if (!TextUtils.isEmpty(code)) {
                UserCredits.setInviteCode(code);
                result.success = true;
            }
            result.code = code;

            EventBus.getDefault().post(result);
        }

        @Override
        protected void onCancel() {
            EventBus.getDefault().post(new InviteCodeResult());
        }
    }

    private static class InviteCodeRequest extends BaseHttpTask {
        @Override
        protected String getRequestData() {
            return null;
        }

        @Override
        protected Object parseResult(ApiResult result, ApiResponse response) {
            return parseInviteCode(result, response);
        }

        InviteCodeRequest() {
            // Calls the getinvitecode endpoint and sends no request data.
            super("getinvitecode");
        }

        /**
         * Returns the invite_code string of the first data object, but only when the response
         * status is 0. A missing response, an empty list, a null first entry or an absent key all
         * give null.
         */
        protected String parseInviteCode(ApiResult result, ApiResponse response) {
            if (response == null || response.getStatus() != 0) {
                return null;
            }
            List<JSONObject> dataList = response.getDataList();
            if (dataList == null || dataList.isEmpty()) {
                return null;
            }
            JSONObject data = dataList.get(0);
            if (data != null) {
                try {
                    return data.getString("invite_code");
                } catch (JSONException ignore) { }
            }
            return null;
        }
    }

    /**
     * The defaults, success false and code null, are what the offline and cancel paths post to
     * signal failure.
     */
    private static class InviteCodeResult {
        boolean success = false;
        String code;
    }
}
