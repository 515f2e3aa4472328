package com.pelvevik.android.common.adapter;

import android.content.Context;

import com.pelvevik.android.adapter.BaseViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The view-holder adapter under its second name ({@link BaseViewHolderAdapter}); it keeps a copy of
 * the list it is given.
 */
public abstract class HolderAdapter<T> extends BaseViewHolderAdapter<T> {

    public HolderAdapter(Context context, List<T> data) {
        super(context, data != null ? new ArrayList<T>(data) : null);
    }
}
