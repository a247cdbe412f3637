/*
 * Paging and sort choices for the whole-market list, with no currency or exchange filter.
 */
package com.zenbetra.currencyknowledge.network.model.req.currency;

import com.zenbetra.currencyknowledge.network.model.base.BaseParam;

/**
 * One sorted page of the whole-market currency quotations.
 */
public class CurrencyQuotationMarketParam extends BaseParam {

    public int pageSize;
    public int curPage;
    public int sortType;
    public int sortRule;

    /**
     * pageSize comes before curPage here, unlike most param classes in this package; both are
     * ints, so a swap compiles unnoticed.
     */
    public CurrencyQuotationMarketParam(int pageSize, int curPage, int sortType, int sortRule) {
        this.pageSize = pageSize;
        this.curPage = curPage;
        this.sortType = sortType;
        this.sortRule = sortRule;
    }

}
