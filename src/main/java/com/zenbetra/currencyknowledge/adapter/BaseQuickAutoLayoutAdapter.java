/*
 * Abstract single-layout list adapter base that runs AutoUtils.auto on each item view as its
 * holder is created, so subclasses supply only a layout and a convert binding.
 */
package com.zenbetra.currencyknowledge.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public abstract class BaseQuickAutoLayoutAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * Passes null as the initial data, so rows are supplied later, for example through setNewData.
     */
    public BaseQuickAutoLayoutAdapter(@LayoutRes int layoutResId) {
        super(layoutResId, null);
    }

    public BaseQuickAutoLayoutAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
        // Scaling happens here, once per created holder rather than on every bind, so recycled
        // rows are not scaled twice.
        AutoUtils.auto(viewHolder.itemView);
        return viewHolder;
    }

}
