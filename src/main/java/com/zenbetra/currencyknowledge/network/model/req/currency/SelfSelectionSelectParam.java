package com.zenbetra.currencyknowledge.network.model.req.currency;

import com.zenbetra.currencyknowledge.network.model.base.BaseParam;

/**
 * The watch list of one tab, in the chosen sort.
 */
public class SelfSelectionSelectParam extends BaseParam {

    public int sortRule;
    public int sortType;
    public int tabType;

    public SelfSelectionSelectParam(int sortRule, int sortType, int tabType) {
        this.sortRule = sortRule;
        this.sortType = sortType;
        this.tabType = tabType;
    }

}
