/*
 * Home list row that wraps a payload with the view type getItemType returns to a multi-type list
 * adapter.
 */
package com.zenbetra.currencyknowledge.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HomeSection implements MultiItemEntity {

    /**
     * View type code for information rows.
     */
    public static final int INFORMATION = 2;

    public Object t;
    public int viewType;


    @Override
    public int getItemType() {
        return viewType;
    }

    public HomeSection(Object t, int mViewType) {
        super();
        this.t = t;
        viewType = mViewType;
    }
}
