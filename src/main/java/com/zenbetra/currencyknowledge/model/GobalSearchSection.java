/*
 * Pairs a search result payload with a section type, which getItemType hands to a multi-type list
 * adapter to choose the row layout.
 */
package com.zenbetra.currencyknowledge.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GobalSearchSection implements MultiItemEntity {

    @Override
    public int getItemType() {
        return sectionType;
    }

    /**
     * Section codes for the type argument.
     */
    public static final int SECTION_HEAD_LINE = 1;
    public static final int SECTION_BLOCK_CHAIN = 2;

    public Object t;
    public int sectionType;

    public GobalSearchSection(Object t,int type) {
        super();
        this.t = t;
        this.sectionType = type;
    }
}
