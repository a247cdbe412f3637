package com.zenbetra.currencyknowledge.network.model.req.information;

import com.zenbetra.currencyknowledge.network.model.base.BaseParam;

/**
 * One page of articles of a type ("0" headlines, "1" news flashes, "2" block chain).
 */
public class InformationListParam extends BaseParam {

    public int curPage;
    public int pageSize;
    public String type;

    public InformationListParam(int curPage, int pageSize, String type) {
        this.curPage = curPage;
        this.pageSize = pageSize;
        this.type = type;
    }

}
