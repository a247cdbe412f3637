/*
 * Paging, sort and search input in one object; the constructor takes the four ints first, then
 * type and keyword, both strings.
 */
package com.zenbetra.currencyknowledge.network.model.req.currency;

import com.zenbetra.currencyknowledge.network.model.base.BaseParam;

/**
 * One sorted page of a keyword search over currencies (type "0") or transaction pairs (type "1").
 */
public class SearchCurrencyOrMoreParam extends BaseParam {

    public int curPage;
    public int pageSize;
    public int sortType;
    public int sortRule;
    /**
     * type is text, so the kind is passed as a string, not as the int selfSelectType the search
     * result uses.
     */
    public String type;
    public String keyword;

    public SearchCurrencyOrMoreParam(int curPage, int pageSize, int sortType, int sortRule, String type, String keyword) {
        this.curPage = curPage;
        this.pageSize = pageSize;
        this.sortType = sortType;
        this.sortRule = sortRule;
        this.type = type;
        this.keyword = keyword;
    }

}
