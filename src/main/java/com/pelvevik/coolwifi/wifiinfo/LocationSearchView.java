/*
 * Location search panel built on RelativeLayout. It looks up its child views once inflation
 * finishes, opens or closes the soft keyboard when shown or hidden, and switches between a result
 * list, an empty message inflated on first use, and a loading indicator. Results live in mResults,
 * the same list the adapter holds, so updateResults refills it in place and then notifies the
 * adapter. Editor actions, item clicks and clicks on the panel go to listener classes built with
 * this view. Because child lookups happen in onFinishInflate, the view must come from XML
 * inflation before the show, hide or loading methods are used.
 */
package com.pelvevik.coolwifi.wifiinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.android.util.AndroidVersion;
import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.android.adapter.BaseViewHolderAdapter;
import com.pelvevik.android.adapter.ViewHolder;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.ProgressColorButton;
import com.pelvevik.coolwifi.ui.SearchView.ResultItem;
import com.pelvevik.coolwifi.ui.SearchView.SearchListener;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchView extends RelativeLayout {
    private static final int MAX_RESULTS = 20;

    private EditText mInputView;
    private View mSearchBack;
    private ProgressColorButton mSearchSubmit;
    private View mLoadingView;
    private ListView mResultList;
    private View mEmptyView;

    /**
     * Package-visible and assigned only through setSearchListener. Nothing in this class calls it.
     */
    SearchListener mSearchListener;

    /**
     * Created during field initialisation, so it already exists when onFinishInflate attaches it
     * to the input.
     */
    private TextView.OnEditorActionListener mEditorActionListener = new SearchEditorActionListener(this);
    ResultAdapter mAdapter;
    /**
     * The adapter is given this same instance, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<ResultItem> mResults = new ArrayList<ResultItem>();

    public LocationSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public LocationSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LocationSearchView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // With a translucent status bar, top padding equal to the status bar height keeps the
        // content out from under it.
        if (AndroidVersion.hasTranslucentStatus()) {
            int statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());
            setPadding(0, statusBarHeight, 0, 0);
        }
        // Clicks on the panel's own background go to SearchClickListener.
        setOnClickListener(new SearchClickListener(this));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSearchBack = findViewById(R.id.back);
        mInputView = (EditText) findViewById(R.id.search_input);
        mLoadingView = findViewById(R.id.loading_view);
        mInputView.setOnEditorActionListener(mEditorActionListener);
        mSearchSubmit = (ProgressColorButton) findViewById(R.id.submit);
        mResultList = (ListView) findViewById(R.id.result_list);
        // Results are separated by a one-line divider drawable, with medium side padding on the
        // list.
        mResultList.setDivider(ResourceUtils.getDrawable(R.drawable.divider_drawable));
        mResultList.setDividerHeight(ResourceUtils.getDimensionPixelSize(R.dimen.line));
        // Header dividers are off. Footer dividers stay on so the data-source footer is separated
        // from the last result.
        mResultList.setHeaderDividersEnabled(false);
        mResultList.setFooterDividersEnabled(true);
        mResultList.setPadding(ResourceUtils.getDimensionPixelSize(R.dimen.padding_medium), 0,
                ResourceUtils.getDimensionPixelSize(R.dimen.padding_medium), 0);
        View ds = View.inflate(getContext(), R.layout.location_data_source_statement, null);
        // The footer is added before setAdapter, which older ListView versions require for
        // addFooterView.
        mResultList.addFooterView(ds);
        // updateResults refills mResults and then calls notifyDataSetChanged on this adapter.
        mAdapter = new ResultAdapter(getContext(), mResults);
        mResultList.setAdapter(mAdapter);
        mResultList.setOnItemClickListener(new SearchItemClickListener(this));
    }

    public void setOnBackClickListener(OnClickListener listener) {
        // Called before inflation, this and the other button setters do nothing because the child
        // is still null.
        if (mSearchBack != null) {
            mSearchBack.setOnClickListener(listener);
        }
    }

    public void setOnCommitClickListener(OnClickListener listener) {
        if (mSearchSubmit != null) {
            mSearchSubmit.setOnClickListener(listener);
        }
    }

    public void setCommitButtonEnabled(boolean enabled) {
        if (mSearchSubmit != null) {
            mSearchSubmit.setEnabled(enabled);
        }
    }

    public boolean isCommitButtonEnabled() {
        // Reports false when the button has not been found yet.
        return (mSearchSubmit != null) && mSearchSubmit.isEnabled();
    }

    public void startCommitProgress() {
        if (mSearchSubmit != null) {
            mSearchSubmit.showLoading();
        }
    }

    public void stopCommitProgress() {
        if (mSearchSubmit != null) {
            mSearchSubmit.hideLoading();
        }
    }

    public void showSearch() {
        setVisibility(View.VISIBLE);
        // Each time the panel opens, the list and any empty message are hidden until new results
        // arrive. mResultList must already exist.
        mResultList.setVisibility(View.GONE);
        hideEmptyView();
        if (mInputView != null) {
            mInputView.requestFocus();
            KeyboardUtils.showSoftInput(getContext(), mInputView);
        }
    }

    public void hideSearch() {
        if (mInputView != null) {
            // The keyboard is closed first, then the whole panel is hidden.
            KeyboardUtils.hideSoftInput(getContext(), mInputView);
        }
        setVisibility(View.GONE);
    }

    /**
     * Results replace the existing ones, not appended to them. A null or empty list shows
     * errorMessage instead and leaves mResults as it was. Loading is hidden in both cases.
     */
    public void updateResults(List<ResultItem> results, String errorMessage) {
        if (results == null || results.isEmpty()) {
            showEmptyMessage(errorMessage);
        } else {
            mResults.clear();
            mResults.addAll(results);
            hideEmptyView();
            mResultList.setVisibility(View.VISIBLE);
            // Only this branch refreshes the adapter. The empty branch hides the list, so stale
            // rows are not shown.
            mAdapter.notifyDataSetChanged();
        }
        hideLoading();
    }

    private void showEmptyMessage(String message) {
        if (mEmptyView == null) {
            // The stub is inflated only on first use. Inflating replaces it in the hierarchy,
            // which is why the inflated view is kept in mEmptyView and reused.
            ViewStub stub = (ViewStub) findViewById(R.id.empty_view);
            mEmptyView = stub.inflate();
        }
        mResultList.setVisibility(View.GONE);
        TextView emptyText = (TextView) mEmptyView.findViewById(R.id.empty_text);
        if (emptyText != null) {
            // A null message clears the text.
            emptyText.setText(message);
        }
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    public void hideLoading() {
        // There is no null check, so calling this or showLoading before onFinishInflate throws.
        mLoadingView.setVisibility(View.GONE);
    }

    public void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void setSearchListener(SearchListener listener) {
        mSearchListener = listener;
    }

    public EditText getInputView() {
        return mInputView;
    }

    /**
     * Binds each result row from location_search_result_item, showing the title and, for place
     * results, a vote count.
     */
    static class ResultAdapter extends BaseViewHolderAdapter<ResultItem> {
        protected ResultAdapter(Context context) {
            super(context);
        }

        public ResultAdapter(Context context, List<ResultItem> items) {
            super(context, items);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.location_search_result_item;
        }

        @Override
        protected View bindView(int position, View view, ViewHolder holder) {
            ResultItem item = getItem(position);
            // Rows with no holder or no item are returned unchanged.
            if (holder != null && item != null) {
                TextView name = (TextView) holder.findView(R.id.name);
                TextView votes = (TextView) holder.findView(R.id.votes);
                name.setText(item.getTitle());
                Object tag = item.getTag();
                if (tag instanceof LocationSource) {
                    int vote = ((LocationSource) tag).getVotes();
                    // Votes show only for LocationSource tags with a positive count, so 0 or -1
                    // hides the votes view.
                    boolean validVote = vote > 0;
                    if (validVote) {
                        // For example, 12 votes are inserted into the location_vote_number format
                        // string.
                        String text = context.getString(R.string.location_vote_number, vote);
                        votes.setText(text);
                    }
                    // Visibility is set on every bind because row views are recycled, so a row
                    // that showed votes is hidden again for an item with none.
                    votes.setVisibility(validVote ? View.VISIBLE : View.GONE);
                }
            }
            return view;
        }
    }
}
