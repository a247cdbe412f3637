/*
 * Abstract multi-type list adapter that starts with no data and runs AutoUtils.auto on each newly
 * created item view, so subclasses only register item types and bind rows while AutoLayout scales
 * every row.
 */
package com.zenbetra.currencyknowledge.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class BaseMultiItemAutoLayoutAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {

    public BaseMultiItemAutoLayoutAdapter() {
        super(null);
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
        AutoUtils.auto(viewHolder.itemView);
        return viewHolder;
    }

}
