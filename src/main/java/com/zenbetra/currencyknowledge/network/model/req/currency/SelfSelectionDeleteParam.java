/*
 * Both constructors fill the same single field, so one request can remove one entry or many.
 */
package com.zenbetra.currencyknowledge.network.model.req.currency;

import android.text.TextUtils;

import com.zenbetra.currencyknowledge.network.model.base.BaseParam;

import java.util.List;

/**
 * Removes watch-list entries; several ids are sent as one comma-separated value.
 */
public class SelfSelectionDeleteParam extends BaseParam {

    public String selfSelectionIds;

    public SelfSelectionDeleteParam(String selfSelectionId) {
        this.selfSelectionIds = selfSelectionId;
    }

    public SelfSelectionDeleteParam(List<String> selfSelectionIds) {
        // Ids are joined in list order, so ids 12 and 15 become "12,15".
        this.selfSelectionIds = TextUtils.join(",", selfSelectionIds);
    }

}
