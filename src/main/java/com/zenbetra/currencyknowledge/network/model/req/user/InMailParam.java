/*
 * Only paging is sent; which user's messages come back is not chosen by any field here.
 */
package com.zenbetra.currencyknowledge.network.model.req.user;

import com.zenbetra.currencyknowledge.network.model.base.BaseParam;

/**
 * One page of the user's system messages.
 */
public class InMailParam extends BaseParam {

    public int curPage;
    public int pageSize;

    public InMailParam(int curPage, int pageSize) {
        this.curPage = curPage;
        this.pageSize = pageSize;
    }

}
