/*
 * Pairs a payload with a view type so a multi-type list adapter can select the row layout from
 * getItemType.
 */
package com.zenbetra.currencyknowledge.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class InformationSection implements MultiItemEntity {

    @Override
    public int getItemType() {
        return viewType;
    }

    public Object t;
    public int viewType;


    public InformationSection(Object t,int mViewType) {
        super();
        this.t = t;
        viewType = mViewType;
    }
}
