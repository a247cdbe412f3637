package com.zenbetra.currencyknowledge.network.model.req.user;

import com.zenbetra.currencyknowledge.network.model.base.BaseParam;

/**
 * Asks for an SMS code for a phone number; type is a SendYzm name.
 */
public class SendSmsParam extends BaseParam {

    public String phone;
    public String type;

    public SendSmsParam(String phone, String type) {
        this.phone = phone;
        this.type = type;
    }

}
