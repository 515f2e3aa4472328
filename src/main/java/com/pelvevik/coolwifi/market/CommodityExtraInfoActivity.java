/*
 * Lets the user fill in a commodity's extra fields and returns the commodity with those values.
 * onCreate reads the CommodityInfo from the intent, closes at once when it has no extra items, and
 * otherwise shows one InputView per item, prefilled from the cache preferences. Each row's
 * ExtraInfoTextWatcher copies edits into its item and then forwards them to the shared
 * ExtraInfoEditWatcher. showInvalidIdentityIfNeeded writes the values back to the cache and
 * finishes with RESULT_OK.
 */
package com.pelvevik.coolwifi.market;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelvevik.android.adapter.BaseListAdapter;
import com.pelvevik.android.widget.AdapterLinearLayout;
import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.InputView;
import com.pelvevik.coolwifi.ui.ProgressButton;
import com.pelvevik.coolwifi.util.Prefs;

import java.util.List;

public class CommodityExtraInfoActivity extends BaseActivity {

    /**
     * Same key for the incoming extra and the returned result.
     */
    public static final String EXTRA_COMMODITY_INFO = "commodity_info";
    public static final int REQUEST_CODE = 0;

    private static final String PREFS_NAME = "commodity_extra_cache";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_extra_info);
        Intent intent = getIntent();
        Parcelable parcelable = intent.getParcelableExtra(EXTRA_COMMODITY_INFO);
        // instanceof also rejects a missing extra, leaving commodity null.
        if (parcelable instanceof CommodityInfo) {
            commodity = (CommodityInfo) parcelable;
        }
        // finish() doesn't end onCreate, so the else branch is what keeps views from being set up
        // for an unusable commodity; the activity closes without setting a result.
        if (commodity == null || commodity.getExtraInfos() == null || commodity.getExtraInfos().isEmpty()) {
            finish();
        } else {
            if (!TextUtils.isEmpty(commodity.getName())) {
                ((ActionBar) findViewById(R.id.title_bar)).setTitle(commodity.getName());
            }
            TextView hintView = (TextView) findViewById(R.id.hint);
            if (TextUtils.isEmpty(commodity.getHint())) {
                hintView.setVisibility(View.GONE);
            } else {
                hintView.setText(commodity.getHint());
            }
            submitButton = (ProgressButton) findViewById(R.id.submit);
            submitButton.setOnClickListener(new CommodityExtraInfoClickListener(this));
            AdapterLinearLayout adapterLinearLayout = (AdapterLinearLayout) findViewById(R.id.edit_container);
            // The adapter gets the commodity's own list, so edits land in the same item objects
            // later returned in the result.
            ExtraInfoAdapter adapter = new ExtraInfoAdapter(this, commodity.getExtraInfos());
            // The watcher must be set before rows are built, since each row copies it when its
            // view is first inflated.
            adapter.setTextWatcher(textWatcher);
            adapter.setSubmitButton(submitButton);
            adapterLinearLayout.setAdapter(adapter);
        }
    }

    /**
     * Saves every item's value to the cache, then returns this same commodity, carrying the typed
     * values, with RESULT_OK.
     */
    void showInvalidIdentityIfNeeded() {
        saveExtraInfoToCache();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_COMMODITY_INFO, commodity);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void saveExtraInfoToCache() {
        SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();
        // An item whose value is still null makes putString drop that key, per the
        // SharedPreferences contract.
        for (CommodityInfo.ExtraInfoItem item : commodity.getExtraInfos()) {
            editor.putString(item.key, item.value);
        }
        // apply() writes in the background and doesn't block the finish() that follows.
        editor.apply();
    }

    CommodityInfo commodity;
    ProgressButton submitButton;
    /**
     * Created with this activity during field initialisation and shared as the delegate of every
     * row's watcher.
     */
    private TextWatcher textWatcher = new ExtraInfoEditWatcher(this);

    /**
     * Builds one InputView row per extra item; a reused row keeps its watcher and only has its
     * tag, hint and text replaced.
     */
    static class ExtraInfoAdapter extends BaseListAdapter<CommodityInfo.ExtraInfoItem> {

        private TextWatcher textWatcher = null;
        View submitButton = null;

        ExtraInfoAdapter(Context context, List<CommodityInfo.ExtraInfoItem> infos) {
            super(context, infos);
        }

        void setSubmitButton(View submitButton) {
            this.submitButton = submitButton;
        }

        void setTextWatcher(TextWatcher watcher) {
            textWatcher = watcher;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getInflater().inflate(R.layout.commodity_extra_info_edit, parent, false);
                if (view instanceof InputView) {
                    InputView inputView = (InputView) view;
                    ExtraInfoTextWatcher extraInfoTextWatcher = new ExtraInfoTextWatcher(inputView);
                    // The delegate is captured once per inflated view; a later setTextWatcher call
                    // doesn't reach existing rows.
                    extraInfoTextWatcher.setDelegate(textWatcher);
                    inputView.addTextWatcher(extraInfoTextWatcher);
                }
            }

            CommodityInfo.ExtraInfoItem item = getItem(position);
            if (item != null && view instanceof InputView) {
                InputView inputView = (InputView) view;
                // The tag is set before setText so that the watcher, which reads the tag, writes
                // any text change into this row's item.
                inputView.setTag(item);
                inputView.setHint(item.label);
                // Prefills from the cache under the item key, falling back to an empty string.
                inputView.setText(Prefs.getString(PREFS_NAME, item.key, ""));
                // Only the last row gets the send action and the editor action listener, which
                // receives this adapter.
                if (position == getCount() - 1) {
                    inputView.setImeOptions(EditorInfo.IME_ACTION_SEND);
                    inputView.setOnEditorActionListener(new CommodityExtraEditorActionListener(this));
                }
            }
            return view;
        }
    }

    /**
     * Keeps each item's value in step with its InputView and passes every callback on to an
     * optional delegate.
     */
    private static class ExtraInfoTextWatcher implements TextWatcher {

        private TextWatcher delegate;
        private final InputView inputView;

        ExtraInfoTextWatcher(InputView inputView) {
            this.inputView = inputView;
        }

        void setDelegate(TextWatcher delegate) {
            this.delegate = delegate;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (delegate != null) {
                delegate.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (delegate != null) {
                delegate.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The value is stored before the delegate runs, so the delegate already sees the
            // updated item.
            if (inputView != null) {
                Object tag = inputView.getTag();
                if (tag instanceof CommodityInfo.ExtraInfoItem) {
                    CommodityInfo.ExtraInfoItem item = (CommodityInfo.ExtraInfoItem) tag;
                    item.value = s.toString();
                }
            }
            if (delegate != null) {
                delegate.afterTextChanged(s);
            }
        }
    }
}
