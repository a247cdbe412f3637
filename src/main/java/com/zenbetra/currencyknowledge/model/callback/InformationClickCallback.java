package com.zenbetra.currencyknowledge.model.callback;

import com.zenbetra.currencyknowledge.network.model.resp.information.InformationListResult;

/**
 * Taps on an information row's collect and delete buttons. Each screen overrides only the one it
 * offers, so both do nothing by default.
 */
public abstract class InformationClickCallback {

    public void onCollect(InformationListResult.DataBean.ListBean bean) {
    }

    public void onDelete(InformationListResult.DataBean.ListBean bean) {
    }
}
