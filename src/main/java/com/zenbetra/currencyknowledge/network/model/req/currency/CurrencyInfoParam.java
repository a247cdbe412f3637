/*
 * Request parameters for one currency lookup, carrying the sell currency code passed to the
 * constructor on top of whatever BaseParam contributes.
 */
package com.zenbetra.currencyknowledge.network.model.req.currency;

import com.zenbetra.currencyknowledge.network.model.base.BaseParam;

public class CurrencyInfoParam extends BaseParam {

    public String sellCurrency;

    public CurrencyInfoParam(String sellCurrency) {
        this.sellCurrency = sellCurrency;
    }

}
