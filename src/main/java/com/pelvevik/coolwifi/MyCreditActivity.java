/*
 * Shows the signed-in user's credit leaderboard and own rank. onCreate leaves at once for a
 * logged-out user; otherwise it registers on the default EventBus, and loadDelayed shows the
 * loading view and posts a LoadDataRunnable. loadData queues a CreditLoadTask when the network is
 * up. That job runs a CreditRequest for the first page of ten rows, parses the JSON into a
 * CreditResult, and posts it back to the bus; on failure or cancel it posts an empty CreditResult
 * instead. The main-thread handler then shows either the list and rank, caching the rank in
 * UserCredits, or the empty view with rank 0.
 */
package com.pelvevik.coolwifi;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.pelvevik.android.widget.AdapterLinearLayout;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.UserCredits;
import com.pelvevik.coolwifi.task.JobPriority;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpTask;
import com.pelvevik.coolwifi.ui.BaseItemAdapter;
import com.pelvevik.coolwifi.ui.EmptyView;
import com.pelvevik.coolwifi.ui.LoadingView;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCreditActivity extends BaseActivity {
    /**
     * Resolved once when the class is initialised and reused for every rank span.
     */
    private static final int rankColor = ResourceUtils.getColor(R.color.mycredit_board_rank_text_color);

    private LoadingView loadingView;
    private View contentContainer;
    private AdapterLinearLayout creditList;
    private TextView rankView;

    private EmptyView emptyView;

    private CreditListAdapter adapter;
    /**
     * The adapter holds this same list, so the handler refills it in place and notifies the
     * adapter instead of replacing the list.
     */
    private List<CreditItem> items = new ArrayList<CreditItem>();

    private de.greenrobot.event.EventBus eventBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credit);
        // setContentView runs before the login check; when the user is not logged in, the activity
        // finishes before eventBus is set.
        if (!AccountManager.getInstance().isLoggedIn()) {
            finish();
            return;
        }

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        contentContainer = findViewById(R.id.content_container);
        rankView = (TextView) findViewById(R.id.my_credit_rank);
        creditList = (AdapterLinearLayout) findViewById(R.id.credit_list);

        adapter = new CreditListAdapter(this);
        adapter.setData(items);
        creditList.setAdapter(adapter);

        eventBus = de.greenrobot.event.EventBus.getDefault();
        eventBus.register(this);

        loadDelayed(100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If onCreate finished early, eventBus is null and unregister throws; the catch absorbs
        // that.
        try {
            eventBus.unregister(this);
        } catch (Throwable t) {}
    }

    public void onEventMainThread(CreditResult result) {
        // A result counts as a failure when the user's own entry is missing or the list is null or
        // empty. The empty CreditResult posted by onCancel, or by onRun after a parse failure,
        // always fails this test.
        boolean fail = result.myCredit == null || result.items == null || result.items.isEmpty();

        showContent(!fail);
        if (fail) {
            showRank(0);
            ResourceUtils.showToast(this, R.string.toast_data_load_error);
        } else {
            showRank(result.myCredit.rank);
            // Only a successful load updates the cached rank that MyAccountActivity shows.
            UserCredits.setRank(result.myCredit.rank);
            items.clear();
            items.addAll(result.items);
            adapter.notifyDataSetChanged();
        }
    }

    private void showRank(int rank) {
        String rankStr = String.valueOf(rank);
        String text = ResourceUtils.formatString(R.string.my_credit_board_rank, new Object[]{rankStr});

        final int textSize = 24;
        // The rank number is followed by one trailing character in the formatted text.
        int startPosition = text.length() - 1 - rankStr.length();
        int endPosition = text.length() - 1;

        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(rankColor);
        spannableString.setSpan(colorSpan, startPosition, endPosition, Spanned.SPAN_COMPOSING);

        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize, true);
        spannableString.setSpan(sizeSpan, startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        rankView.setText(spannableString);
    }

    void loadDelayed(long delay) {
        loadingView.show();
        // The loading view stays visible until showContent hides it, and showContent is called on
        // every outcome of loadData and of the result handler.
        loadingView.postDelayed(new LoadDataRunnable(this), delay);
    }

    final void loadData() {
        // Offline, nothing is queued and the page goes straight to the empty view with rank 0.
        if (!KeyboardUtils.isNetworkConnected()) {
            showContent(false);
            showRank(0);
            ResourceUtils.showToast(this, R.string.toast_network_not_connected);
            return;
        }

        CoolWifi.addJob(new CreditLoadTask());
    }

    private void showContent(boolean show) {
        loadingView.hide();
        contentContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        // The empty view is inflated from its stub only the first time content is hidden; a later
        // showContent(true) just hides it again.
        if (!show && emptyView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.empty_view);
            emptyView = (EmptyView) stub.inflate();
            emptyView.setText(R.string.my_credit_empty);
            emptyView.setOnClickListener(new EmptyViewClickListener(this));
        }
        if (emptyView != null) {
            emptyView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    private static class CreditLoadTask extends com.path.android.jobqueue.Job {
        private static final long serialVersionUID = -6818355297280116428L;

        public CreditLoadTask() {
            // requireNetwork makes the queue hold the job until a connection is available.
            super(new com.path.android.jobqueue.Params(JobPriority.DEFAULT)
                    .requireNetwork());
        }

        @Override
        public void onAdded() {

        }

        @Override
        protected void onCancel() {
            // Posting an empty result on cancel lets the activity leave its loading state instead
            // of waiting for a result.
            de.greenrobot.event.EventBus.getDefault().post(new CreditResult());
        }

        @Override
        public void onRun() throws Throwable {
            // A null parse result is replaced by an empty CreditResult, so each completed run
            // posts a result event.
            CreditResult result = new CreditRequest().executePost();
            if (result == null) {
                result = new CreditResult();
            }
            de.greenrobot.event.EventBus.getDefault().post(result);
        }

        @Override
        protected boolean shouldReRunOnThrowable(Throwable error) {
            // Returning false means a run that throws is not retried.
            return false;
        }
    }

    private static class CreditRequest extends BaseHttpTask<CreditResult> {
        private static final String CREDIT_REQUEST_TYPE = "credit";
        private static final int PAGE_SIZE = 10;

        /**
         * Never changed, so every request asks for page 0.
         */
        private int page = 0;

        public CreditRequest() {
            super(CREDIT_REQUEST_TYPE);
        }

        @Override
        protected String getRequestData() {
            // The request body is {"page":0,"row":10}.
            JSONObject json = new JSONObject();
            try {
                json.put("page", page);
                json.put("row", PAGE_SIZE);
            } catch (JSONException je) {
                // ignore
            }
            return json.toString();
        }

        @Override
        protected CreditResult parseResult(ApiResult request, ApiResponse response) {
            return parseCredits(request, response);
        }

        protected CreditResult parseCredits(ApiResult request, ApiResponse response) {
            // Null is returned for a non-zero status, an empty data list or a null first entry,
            // and onRun turns each of these into an empty result.
            if (response == null || response.getStatus() != 0) {
                return null;
            }

            List<JSONObject> list = response.getDataList();
            if (list == null || list.size() <= 0) {
                return null;
            }
            JSONObject json = list.get(0);
            if (json == null) {
                return null;
            }

            // Any missing or mistyped field, in the user's entry or in any list entry, throws
            // JSONException and discards the whole result.
            try {
                CreditResult result = new CreditResult();
                result.myCredit = new CreditItem();
                result.myCredit.credit = json.getInt("credit");
                result.myCredit.rank = json.getInt("myrank");

                JSONArray itemsArray = json.getJSONArray("items");
                if (itemsArray == null) {
                    return result;
                }
                int size = itemsArray.length();
                // With no entries, items stays null, which the activity's handler treats as a
                // failed load.
                if (size == 0) {
                    return result;
                }
                result.items = new ArrayList<CreditItem>(size);
                for (int i = 0; i < size; i++) {
                    JSONObject obj = itemsArray.getJSONObject(i);
                    if (obj == null) {
                        continue;
                    }
                    CreditItem item = new CreditItem();
                    item.login = obj.getString("login");
                    item.nickName = obj.getString("nickname");
                    item.credit = obj.getInt("credit");
                    item.rank = obj.getInt("rank");
                    result.items.add(item);
                }
                return result;
            } catch (JSONException je) {
                // ignore
            }
            return null;
        }
    }

    private static class CreditListAdapter extends BaseItemAdapter<CreditItem> {
        private static final int RANK_ONE_COLOR = 1;
        private static final int RANK_TWO_COLOR = 2;
        private static final int RANK_THREE_COLOR = 3;

        protected CreditListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getInflater()
                        .inflate(R.layout.credit_info_item, parent, false);

                CreditViewHolder holder = new CreditViewHolder();
                holder.nickNameView = (TextView) convertView.findViewById(R.id.nick_name);
                holder.summaryView = (TextView) convertView.findViewById(R.id.summary);
                holder.creditRankView = (TextView) convertView.findViewById(R.id.credit_rank);

                convertView.setTag(holder);
            }

            CreditViewHolder holder = (CreditViewHolder) convertView.getTag();
            CreditItem item = getItem(position);
            if (holder != null && item != null) {
                holder.nickNameView.setText(item.nickName);
                holder.summaryView.setText(CreditItem.formatCredit(item.credit));

                int colorId = R.color.mycredit_rank_other_text_color;
                // The constants hold rank values: ranks 1, 2 and 3 get their own colours, and
                // every other rank uses the default colour.
                switch (item.rank) {
                    case RANK_ONE_COLOR:
                        colorId = R.color.mycredit_rank_one_text_color;
                        break;
                    case RANK_TWO_COLOR:
                        colorId = R.color.mycredit_rank_two_text_color;
                        break;
                    case RANK_THREE_COLOR:
                        colorId = R.color.mycredit_rank_three_text_color;
                        break;
                }
                holder.creditRankView.setTextColor(ResourceUtils.getColor(colorId));
                holder.creditRankView.setText(
                        ResourceUtils.formatString(R.string.my_credit_item_rank, new Object[]{item.rank}));
            }

            return convertView;
        }
    }

    public static class CreditItem {
        private static final int RANK_CAP = 10000;
        private static final String CAP_SUFFIX = "W";

        String login;
        String nickName;
        int credit;
        int rank;

        // Values of RANK_CAP or more are shown in units of RANK_CAP with one decimal, e.g. "1.2W".
        public static String formatCredit(int credit) {
            // Negative credit is shown as "0"; below RANK_CAP the number is shown as is, e.g.
            // 9999.
            if (credit < 0) {
                return "0";
            }

            String creditString;
            if (credit < RANK_CAP) {
                creditString = String.valueOf(credit);
            } else {
                float value = ((float) credit) / ((float) RANK_CAP);
                int integer = (int) value;
                // Example: 105000 gives value 10.5, integer 10 and fraction (int)105.0 % 10 = 5,
                // so "10.5W"; 20000 gives fraction 0 and the dot is dropped, so "2W". Digits past
                // the first decimal are cut off, not rounded, so 12999 gives "1.2W".
                int fraction = ((int) (value * 10)) % 10;

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(integer);
                if (fraction > 0) {
                    stringBuilder.append('.').append(fraction);
                }
                stringBuilder.append(CAP_SUFFIX);

                creditString = stringBuilder.toString();
            }

            return creditString;
        }
    }

    private static class CreditViewHolder {
        TextView nickNameView;
        TextView summaryView;
        TextView creditRankView;
    }

    /**
     * Both fields are null in an empty result; myCredit holds the user's own credit and rank, and
     * items holds the leaderboard rows.
     */
    private static class CreditResult {
        CreditItem myCredit;
        List<CreditItem> items;
    }
}
