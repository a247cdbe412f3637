/*
 * Paging, sort and the pair's buy and sell currency ids in one constructor; curPage comes before
 * pageSize here, the reverse of CurrencyQuotationMarketParam, and both are ints, so a swapped call
 * still compiles.
 */
package com.zenbetra.currencyknowledge.network.model.req.currency;

import com.zenbetra.currencyknowledge.network.model.base.BaseParam;

/**
 * One page of the markets (exchanges) that trade a currency pair.
 */
public class CurrencyInformationMarketParam extends BaseParam {

    public int curPage;
    public int pageSize;
    public int sortType;
    public int sortRule;
    public String buyCurrencyId;
    public String sellCurrencyId;

    public CurrencyInformationMarketParam(int curPage, int pageSize, int sortType, int sortRule, String buyCurrencyId, String sellCurrencyId) {
        this.curPage = curPage;
        this.pageSize = pageSize;
        this.sortType = sortType;
        this.sortRule = sortRule;
        this.buyCurrencyId = buyCurrencyId;
        this.sellCurrencyId = sellCurrencyId;
    }

}
