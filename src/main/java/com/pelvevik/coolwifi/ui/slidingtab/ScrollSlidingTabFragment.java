/*
 * Extends the sliding-tab fragment with a layout that has a header area, whose content a subclass
 * can inflate from a stub. The header's maximum height and scroll offset are read from dimension
 * resources when the fragment is constructed, the offset stored as the negative of its dimension.
 */
package com.pelvevik.coolwifi.ui.slidingtab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

public abstract class ScrollSlidingTabFragment extends BaseSlidingTabFragment {
    protected int headerMaxHeight = ResourceUtils.getDimensionPixelOffset(R.dimen.market_header_max_height);
    protected int headerScrollOffset = -ResourceUtils.getDimensionPixelOffset(R.dimen.market_header_offset_dis);

    protected View headerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStat) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_scroll_sliding_tab, container, false);
        }
        // Looked up on every view creation, even when the root view is reused.
        headerView = rootView.findViewById(R.id.header_view);
        return rootView;
    }

    public View inflateHeaderContent(int layoutResId) {
        View header = rootView.findViewById(R.id.header_content);
        // Anything other than a ViewStub at this ID, including null, is returned unchanged;
        // because inflation removes the stub, repeated calls never inflate twice.
        if (!(header instanceof ViewStub)) {
            return header;
        }
        // A layout ID of 0 returns null and leaves the stub in place, so a later call can still
        // inflate it.
        if (layoutResId != 0) {
            final ViewStub stub = (ViewStub) header;
            stub.setLayoutResource(layoutResId);
            header = stub.inflate();
        } else {
            header = null;
        }
        return header;
    }
}
