/*
 * Response whose data is a single String id, not an object.
 */
package com.zenbetra.currencyknowledge.network.model.resp.currency;

public class CurrencyAddResult {

    public String data;//自选币种Id

}
