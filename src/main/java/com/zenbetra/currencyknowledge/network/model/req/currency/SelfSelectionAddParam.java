/*
 * Request parameters for adding an entry to the user's self-selection list, set once by the
 * constructor.
 */
package com.zenbetra.currencyknowledge.network.model.req.currency;

import com.zenbetra.currencyknowledge.network.model.base.BaseParam;

public class SelfSelectionAddParam extends BaseParam {

    /**
     * In the SelfSelectionSelectResult sample, 1 marks a transaction-pair entry and 2 marks a
     * currency entry.
     */
    public int selfSelectType;
    public String currencyOrTransactionPair;

    public SelfSelectionAddParam(int selfSelectType, String currencyOrTransactionPair) {
        this.selfSelectType = selfSelectType;
        this.currencyOrTransactionPair = currencyOrTransactionPair;
    }

}
