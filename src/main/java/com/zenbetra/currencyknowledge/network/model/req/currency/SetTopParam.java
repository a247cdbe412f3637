package com.zenbetra.currencyknowledge.network.model.req.currency;

import com.zenbetra.currencyknowledge.network.model.base.BaseParam;

/**
 * Moves a watch-list entry to the top of its tab.
 */
public class SetTopParam extends BaseParam {

    public String selfSelectionId;
    public int tabType;

    public SetTopParam(String selfSelectionId, int tabType) {
        this.selfSelectionId = selfSelectionId;
        this.tabType = tabType;
    }

}
