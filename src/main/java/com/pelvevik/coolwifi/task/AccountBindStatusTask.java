/*
 * Asks the server which other account types are bound to the logged-in account and broadcasts the
 * answer on the default EventBus. onRun() does nothing when no one is logged in. Otherwise it
 * takes the current account's type and uid, runs the nested request, and posts a BindStatusResult
 * only when parseResult produced a list. On a server error, an empty item list or malformed JSON,
 * nothing is posted, so subscribers cannot count on getting a reply.
 */
package com.pelvevik.coolwifi.task;

import de.greenrobot.event.EventBus;

import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.BoundAccount;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpsTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindStatusTask extends BaseTask {

    private static final long serialVersionUID = 8995457307871726425L;

    public AccountBindStatusTask() {
        // Runs after the short backoff delay, and only while the network is available.
        super(new com.path.android.jobqueue.Params(BackoffDelays.DELAY_SHORT).requireNetwork());
    }

    @Override
    public void onRun() throws Throwable {
        if (AccountManager.getInstance().isLoggedIn()) {
            // The type and uid are read before the request runs. The posted result therefore names
            // the account that was logged in when the query began.
            Account account = AccountManager.getInstance().getAccount();
            int accountType = account.getType();
            String uid = account.getUid();

            @SuppressWarnings("unchecked")
            List<BoundAccount> bindAccounts = (List<BoundAccount>) new AccountBindStatusRequest()
                    .executePost();
            // A null list covers a non-zero status, missing data, an empty "items" array and any
            // JSON error. In each of these cases no event is posted.
            if (bindAccounts != null) {
                BindStatusResult bindStatus = new BindStatusResult();
                bindStatus.accountType = accountType;
                bindStatus.uid = uid;
                bindStatus.bindAccounts = bindAccounts;
                EventBus.getDefault().post(bindStatus);
            }
        }
    }

    private static class AccountBindStatusRequest extends BaseHttpsTask {
        private static final String ENDPOINT = "accbindstatus";

        AccountBindStatusRequest() {
            super(ENDPOINT);
        }

        @Override
        protected String getRequestData() {
            // The query sends no request data of its own.
            return null;
        }

        @Override
        protected List<BoundAccount> parseResult(ApiResult rawResult, ApiResponse parsedResult) {
            // Status 0 is the only success code that is accepted. Any other status gives null.
            if (parsedResult == null || parsedResult.getStatus() != 0) {
                return null;
            }

            List<JSONObject> dataList = parsedResult.getDataList();
            if (dataList == null || dataList.isEmpty()) {
                return null;
            }

            // Only the first data object is read. Any further entries in the data list are
            // ignored.
            JSONObject object = dataList.get(0);
            try {
                JSONArray items = object.getJSONArray("items");
                // An empty array gives null, not an empty list, so onRun() posts nothing.
                if (items == null || items.length() <= 0) {
                    return null;
                }

                int size = items.length();
                List<BoundAccount> boundAccounts = new ArrayList<BoundAccount>(size);
                for (int i = 0; i < size; i++) {
                    BoundAccount item = new BoundAccount();

                    JSONObject accountObj = items.getJSONObject(i);
                    item.setType(accountObj.getInt("account_type"));
                    // Unbound entries keep only their type. For example,
                    // {"account_type":3,"bind":0} gives an entry with type 3 and no uid or name
                    // set.
                    boolean isBound = accountObj.getInt("bind") != 0;
                    if (isBound) {
                        item.setUid(accountObj.getString("user_id"));
                        item.setAccountName(accountObj.getString("account_name"));
                    }

                    boundAccounts.add(item);
                }

                return boundAccounts;

            } catch (JSONException ignored) {
            }

            // A single entry that lacks a required key throws JSONException, and the whole list is
            // then discarded.
            return null;
        }
    }

    public static class BindStatusResult {
        /**
         * onRun() always overwrites this field, so -1 is seen only on instances built elsewhere.
         */
        public int accountType = -1;
        public String uid;
        public List<BoundAccount> bindAccounts;
    }
}
