/*
 * A search panel with a text input, a search button that turns into a loading indicator, and a
 * paged result list that loads more when scrolled up. The children are looked up in
 * onFinishInflate, so show, hide and onResultsLoaded need the view to be inflated from a layout
 * with those ids. Editor actions, clicks, list loads and item taps go to helper listener classes
 * built with this view; those classes can reach the package-visible fields. The host registers a
 * SearchListener and reports each page through onResultsLoaded. That method fills the results list
 * behind ResultAdapter, or shows the empty state.
 */
package com.pelvevik.coolwifi.ui;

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
import com.pelvevik.android.widget.pullrefresh.PullToRefreshListView;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchView extends RelativeLayout {
    private static final String TAG = "SearchView";
    private static final boolean DEBUG = false;

    private static final int PAGE_SIZE = 20;

    private View backButton;
    EditText searchInput;
    private View searchButton;
    PullToRefreshListView resultList;
    private View loadingView;
    private View emptyView;

    /**
     * Page 0 means a fresh search: results arriving then replace the list instead of being
     * appended.
     */
    int currentPage = 0;

    SearchListener listener;

    /**
     * The adapter is given this same list, so changing it and calling notifyDataSetChanged updates
     * the screen.
     */
    private List<ResultItem> results = new ArrayList<ResultItem>();

    ResultAdapter adapter;

    public interface SearchListener {
        void onSearch(String keyword, int page, int pageSize);

        void onResultSelected(ResultItem item);
    }

    public static class ResultItem {
        private String title;
        private Object tag;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }
    }

    public SearchView(Context context) {
        super(context);
        init();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (AndroidVersion.hasKitKat()) {
            // On KitKat and later, top padding equal to the status bar height keeps the content
            // below the status bar area.
            setPadding(0, DisplayUtils.getStatusBarHeight(getContext()), 0, 0);
        }

        setOnClickListener(new SearchClickListener(this));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backButton = findViewById(R.id.back);

        searchButton = findViewById(R.id.search_button);
        loadingView = findViewById(R.id.loading_view);

        searchInput = (EditText) findViewById(R.id.search_input);
        // editorActionListener is assigned while the object is constructed, so it already exists
        // when onFinishInflate runs.
        searchInput.setOnEditorActionListener(editorActionListener);

        resultList = (PullToRefreshListView) findViewById(R.id.result_list);
        // Pull-down refresh is off. Only scroll-triggered loading at the bottom is used, for
        // further pages.
        resultList.setPullRefreshEnabled(false);
        resultList.setScrollLoadEnabled(true);
        resultList.setOnRefreshListener(new SearchRefreshListener(this));
        ListView listView = resultList.getRefreshableView();
        adapter = new ResultAdapter(getContext(), results);
        listView.setCacheColorHint(0);
        listView.setSelector(R.drawable.transparent);
        listView.setDivider(ResourceUtils.getDrawable(R.color.search_result_list_divider));
        listView.setDividerHeight(1);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(new SearchItemClickListener(this));
    }

    public void setOnBackClickListener(OnClickListener l) {
        // The null check covers calls made before inflation, when the back button has not been
        // looked up yet.
        if (backButton != null) {
            backButton.setOnClickListener(l);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // The list stays hidden until results arrive, and any empty view from a previous search is
        // hidden.
        resultList.setVisibility(GONE);
        hideEmpty();

        if (searchInput != null) {
            searchInput.requestFocus();
            KeyboardUtils.showSoftInput(getContext(), searchInput);
        }
    }

    public void hide() {
        if (searchInput != null) {
            KeyboardUtils.hideSoftInput(getContext(), searchInput);
        }
        setVisibility(View.GONE);
    }

    public void onResultsLoaded(List<ResultItem> results) {
        // For example, a first page with 5 items replaces the list. An empty response for page 2
        // moves currentPage back to 1 and marks that there is no more data. An empty first page
        // shows the empty view.
        if (results != null && !results.isEmpty()) {
            if (currentPage == 0) {
                this.results.clear();
            }
            this.results.addAll(results);

            hideEmpty();
            resultList.setVisibility(VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            if (currentPage == 0) {
                showEmpty();
            } else {
                currentPage--;
                resultList.setHasMoreData(false);
            }
        }

        // Runs on both paths, so the spinner always stops and any pull-up load is marked complete.
        hideLoading();
    }

    private void showEmpty() {
        if (emptyView == null) {
            // The stub is inflated on first use only. After inflation the stub leaves the
            // hierarchy, so the returned view is kept for later calls.
            emptyView = ((ViewStub) findViewById(R.id.empty_view)).inflate();
        }
        resultList.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
    }

    private void hideEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }

    final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the button's space so the input row does not shift while loading.
        searchButton.setVisibility(View.INVISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.INVISIBLE);
        searchButton.setVisibility(View.VISIBLE);

        resultList.onPullUpRefreshComplete();
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    static class ResultAdapter extends BaseViewHolderAdapter<ResultItem> {

        protected ResultAdapter(Context context) {
            super(context);
        }

        public ResultAdapter(Context context, List<ResultItem> items) {
            super(context, items);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.search_result_item;
        }

        @Override
        protected View bindView(int position, View convertView, ViewHolder holder) {
            ResultItem item = getItem(position);
            // Rows with no holder or no item keep their old contents.
            if (holder != null && item != null) {
                TextView text = (TextView) holder.findView(R.id.title);
                text.setText(item.getTitle());
            }
            return convertView;
        }

    }

    /**
     * Although declared last, this field is initialized during construction, before
     * onFinishInflate uses it.
     */
    private TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);
}
