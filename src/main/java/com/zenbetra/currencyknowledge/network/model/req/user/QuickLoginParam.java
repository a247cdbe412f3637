package com.zenbetra.currencyknowledge.network.model.req.user;

import com.zenbetra.currencyknowledge.network.model.base.BaseParam;

/**
 * Logs in (or signs up) with a phone number and the SMS code sent to it.
 */
public class QuickLoginParam extends BaseParam {

    public String phone;
    public String verifyCode;

    public QuickLoginParam(String phone, String verifyCode) {
        this.phone = phone;
        this.verifyCode = verifyCode;
    }

}
