package com.zenbetra.currencyknowledge.network.model.req.currency;

import com.zenbetra.currencyknowledge.network.model.base.BaseParam;

/**
 * One page of the exchanges shown in the quotation head bar.
 */
public class CurrencyNavigationBarParam extends BaseParam {

    public int pageSize;
    public int curPage;

    public CurrencyNavigationBarParam(int pageSize, int curPage) {
        this.pageSize = pageSize;
        this.curPage = curPage;
    }

}
