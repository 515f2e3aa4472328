/*
 * A location search panel, expected to be inflated from XML, with a back button, text input,
 * submit button, loading indicator, result list and a lazily inflated empty-state view.
 * onFinishInflate finds the children, attaches a data-source footer and binds a ResultAdapter over
 * the shared resultItems list. Callers show the panel, which opens the keyboard, and call
 * showLoading while a search runs. They then pass results to showResults, which fills the list or
 * shows the empty message and always hides the loading view. Taps on the panel, editor actions and
 * result clicks go to listener classes that receive this view.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.model.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchView extends RelativeLayout {
    private static final boolean DEBUG = false;
    private static final String TAG = "LocationSearchView";

    /**
     * 最多显示的搜索结果
     */
    private static final int maxResultCount = 20;

    // UI 相关

    private View backButton;
    private EditText searchInput;
    private View submitButton;
    private ListView resultList;

    private View loadingView;
    private View emptyView;

    /**
     * Backing list handed to the adapter at construction; showResults changes this list and then
     * notifies the adapter.
     */
    private List<SearchView.SearchResult> resultItems = new ArrayList<SearchView.SearchResult>();
    BaseItemAdapter<SearchView.SearchResult> adapter;

    /**
     * Listener stored for the helper listener classes that are given this view; it is not called
     * inside this class.
     */
    SearchView.SearchListener searchListener;
    private TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);

    public LocationSearchView(Context context) {
        super(context);
        initListeners();
    }

    public LocationSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public LocationSearchView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initListeners();
    }

    /**
     * Only the panel's own click listener is set here, since the child views do not exist until
     * onFinishInflate.
     */
    private void initListeners() {
        setOnClickListener(new SearchViewClickListener(this));
    }

    /**
     * Child lookups happen here, so views are bound only when the panel is inflated from XML; a
     * panel built in code has null children.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backButton = findViewById(R.id.back);
        searchInput = (EditText) findViewById(R.id.search_input);
        loadingView = findViewById(R.id.loading_view);
        searchInput.setOnEditorActionListener(editorActionListener);
        submitButton = findViewById(R.id.submit);
        resultList = (ListView) findViewById(R.id.result_list);
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // The statement footer is added before setAdapter, because older platform levels reject
        // adding a footer once a ListView has an adapter.
        View statement = inflater.inflate(R.layout.location_data_source_statement, null);
        resultList.addFooterView(statement);
        adapter = new ResultAdapter(getContext(), resultItems);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new SearchResultClickListener(this));
    }

    /**
     * Null checks let these setters be called before inflation finishes, but the listener is then
     * silently ignored.
     */
    public void setOnBackClickListener(View.OnClickListener listener) {
        if (backButton != null) {
            backButton.setOnClickListener(listener);
        }
    }

    public void setOnCommitClickListener(View.OnClickListener listener) {
        if (submitButton != null) {
            submitButton.setOnClickListener(listener);
        }
    }

    /**
     * 设置提交按钮是否可用。
     * @param enable true表示可用，false表示不可用
     */
    public void setCommitButtonEnabled(boolean enable) {
        if (submitButton != null) {
            submitButton.setEnabled(enable);
        }
    }

    public boolean isCommitButtonEnabled() {
        // Reports false when there is no submit button.
        return submitButton != null ? submitButton.isEnabled() : false;
    }

    /**
     * 显示搜索框，并弹出软键盘。
     */
    public void show() {
        setVisibility(VISIBLE);
        // Only the list is hidden; resultItems is kept. Items from earlier calls are replaced once
        // new results are shown.
        resultList.setVisibility(GONE);
        hideEmptyView();
        if (searchInput != null) {
            searchInput.requestFocus();
            KeyboardUtils.showSoftInput(getContext(), searchInput);
        }
    }

    /**
     * 隐藏搜索框，并收起软键盘。
     */
    public void hide() {
        if (searchInput != null) {
            KeyboardUtils.hideSoftInput(getContext(), searchInput);
        }
        setVisibility(GONE);
    }

    public void showResults(List<SearchView.SearchResult> results, String emptyMessage) {
        // With null or empty results, the old items stay in resultItems, but the list is hidden
        // behind the empty view.
        if (results == null || results.isEmpty()) {
            showEmptyView(emptyMessage);
        } else {
            // New results replace the previous ones, so successive calls do not accumulate rows.
            resultItems.clear();
            resultItems.addAll(results);
            hideEmptyView();
            resultList.setVisibility(VISIBLE);
            adapter.notifyDataSetChanged();
        }
        // Loading is hidden on both paths, so callers need no separate hideLoading after
        // delivering results.
        hideLoading();
    }

    private void showEmptyView(String text) {
        // A ViewStub can be inflated only once and is removed from the hierarchy when it is, so
        // the inflated view is cached and the stub is looked up only the first time.
        if (emptyView == null) {
            ViewStub emptyViewStub = (ViewStub) findViewById(R.id.empty_view);
            emptyView = emptyViewStub.inflate();
        }
        resultList.setVisibility(GONE);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
        if (emptyText != null) {
            emptyText.setText(text);
        }
        emptyView.setVisibility(VISIBLE);
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    public void setSearchListener(SearchView.SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public EditText getInputView() {
        return searchInput;
    }

    /**
     * Rows show the result title and, for PoiInfo data with at least one vote, a formatted vote
     * count.
     */
    private static class ResultAdapter extends BaseItemAdapter<SearchView.SearchResult> {

        protected ResultAdapter(Context context) {
            super(context);
        }

        public ResultAdapter(Context context, List<SearchView.SearchResult> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and given a holder only when none is recycled; recycled rows
            // reuse the holder stored in the tag.
            if (convertView == null) {
                convertView = getInflater().inflate(
                        R.layout.location_search_result_item,
                        parent,
                        false);
                ResultViewHolder holder = new ResultViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.votesView = (TextView) convertView.findViewById(R.id.votes);

                convertView.setTag(holder);
            }

            SearchView.SearchResult item = getItem(position);
            ResultViewHolder holder = (ResultViewHolder) convertView.getTag();
            if (holder != null && item != null) {
                holder.nameView.setText(item.getTitle());

                Object obj = item.getData();
                if (obj instanceof PoiInfo) {
                    PoiInfo poi = (PoiInfo) obj;
                    int vote = poi.getVoteCount();
                    // For example, a vote count of 0 hides the votes view, while 3 fills it from
                    // location_vote_number with 3 and shows it.
                    boolean hasVote = vote > 0;
                    if (hasVote) {
                        holder.votesView.setText(context.getString(
                                R.string.location_vote_number,
                                vote));
                    }
                    holder.votesView.setVisibility(hasVote ? VISIBLE : GONE);
                }
            }

            return convertView;
        }
    }

    private static class ResultViewHolder {
        TextView nameView;
        TextView votesView;
    }
}
