/*
 * Paging and sort choices for the pairs of one exchange, chosen by exchangeId; that id is text,
 * the same type as the exchange id CurrencyNavigationBarResult returns, so one can be passed on
 * unchanged.
 */
package com.zenbetra.currencyknowledge.network.model.req.currency;

import com.zenbetra.currencyknowledge.network.model.base.BaseParam;

/**
 * One sorted page of the transaction pairs traded on an exchange.
 */
public class CurrencyTransactionPairMarketParam extends BaseParam {

    public int curPage;
    public int pageSize;
    public int sortType;
    public int sortRule;
    public String exchangeId;

    public CurrencyTransactionPairMarketParam(int curPage, int pageSize, int sortType, int sortRule, String exchangeId) {
        this.curPage = curPage;
        this.pageSize = pageSize;
        this.sortType = sortType;
        this.sortRule = sortRule;
        this.exchangeId = exchangeId;
    }

}
