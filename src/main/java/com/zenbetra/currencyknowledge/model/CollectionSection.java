/*
 * Wraps any payload with a view type so a multi-type list adapter can pick a layout for each row;
 * getItemType returns the type given to the constructor.
 */
package com.zenbetra.currencyknowledge.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CollectionSection implements MultiItemEntity {

    /**
     * Row type codes passed as mType.
     */
    public static final int INFORMATION = 1;
    public static final int NEWFLASH_HEAD = 2;
    public static final int NEWFLASH = 3;
    public static final int BLOCKCHAIN = 4;


    @Override
    public int getItemType() {
        return viewType;
    }

    public Object t;
    public int viewType;

    public CollectionSection(Object t,int mType) {
        super();
        this.t = t;
        viewType = mType;
    }
}
