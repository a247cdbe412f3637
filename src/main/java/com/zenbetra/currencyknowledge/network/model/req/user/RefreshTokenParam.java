/*
 * Request parameters holding one refresh token, set in the constructor.
 */
package com.zenbetra.currencyknowledge.network.model.req.user;

import com.zenbetra.currencyknowledge.network.model.base.BaseParam;

public class RefreshTokenParam extends BaseParam {

    public String refreshToken;

    public RefreshTokenParam(String refreshToken) {
        this.refreshToken = refreshToken;
    }

}
