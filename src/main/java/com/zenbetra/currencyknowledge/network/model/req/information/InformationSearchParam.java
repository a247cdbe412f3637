package com.zenbetra.currencyknowledge.network.model.req.information;

import com.zenbetra.currencyknowledge.network.model.base.BaseParam;

/**
 * One page of the articles of a type that match a keyword.
 */
public class InformationSearchParam extends BaseParam {

    public int curPage;
    public int pageSize;
    public String keyword;
    public String type;

    public InformationSearchParam(int curPage, int pageSize, String keyword, String type) {
        this.curPage = curPage;
        this.pageSize = pageSize;
        this.keyword = keyword;
        this.type = type;
    }

}
