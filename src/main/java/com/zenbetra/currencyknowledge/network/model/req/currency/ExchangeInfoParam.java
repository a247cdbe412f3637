/*
 * Paging and sort choices for the exchanges listing one currency, chosen by currencyId; that id is
 * text, matching CurrencyInfoResult's id, and the four ints come in curPage, pageSize, sortType,
 * sortRule order.
 */
package com.zenbetra.currencyknowledge.network.model.req.currency;

import com.zenbetra.currencyknowledge.network.model.base.BaseParam;

/**
 * One sorted page of the exchanges that list a currency.
 */
public class ExchangeInfoParam extends BaseParam {

    public int curPage;
    public int pageSize;
    public int sortType;
    public int sortRule;
    public String currencyId;

    public ExchangeInfoParam(int curPage, int pageSize, int sortType, int sortRule, String currencyId) {
        this.curPage = curPage;
        this.pageSize = pageSize;
        this.sortType = sortType;
        this.sortRule = sortRule;
        this.currencyId = currencyId;
    }

}
