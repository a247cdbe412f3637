package com.zenbetra.currencyknowledge.network.model.resp.currency;

import java.util.List;

/**
 * The response data is a bare list of strings.
 */
public class SearchCurrencyLeadResult {

    /**
     * data : ["1","2"]
     */

    public List<String> data;

}
