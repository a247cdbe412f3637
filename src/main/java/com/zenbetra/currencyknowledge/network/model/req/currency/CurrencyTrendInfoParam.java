/*
 * Request parameters for a currency trend query, pairing a currency id with a time range taken
 * from a TimeType.
 */
package com.zenbetra.currencyknowledge.network.model.req.currency;

import com.zenbetra.currencyknowledge.model.TimeType;
import com.zenbetra.currencyknowledge.network.model.base.BaseParam;

public class CurrencyTrendInfoParam extends BaseParam {

    public String currencyId;
    public String timelatitude;

    public CurrencyTrendInfoParam(String currencyId, TimeType type) {
        this.currencyId = currencyId;
        // A TimeType whose getDay() is 0 leaves timelatitude null; any other value is sent as its
        // decimal string, so getDay() of 7 gives "7".
        this.timelatitude = type.getDay() == 0 ? null : type.getDay() + "";
    }

}
