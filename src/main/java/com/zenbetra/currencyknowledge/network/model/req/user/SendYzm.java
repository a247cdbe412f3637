/*
 * Four constants whose declaration order fixes their ordinals, 0 to 3.
 */
package com.zenbetra.currencyknowledge.network.model.req.user;

public enum SendYzm {

    LOGIN,
    REGISTER,
    MODIFY_PASSWORD,
    MODIFY_TRADE_PASSWORD

}
