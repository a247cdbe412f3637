/*
 * Names the information categories and maps a category name to its ordinal as a string.
 */
package com.zenbetra.currencyknowledge.model;

import android.text.TextUtils;

public enum InformationType {

    NEWS,
    NEWSLETTER,
    BLOCKCHAIN;

    /**
     * Matches name exactly against the constant names: BLOCKCHAIN gives "2", while null or an
     * unknown name falls back to NEWS, "0".
     */
    public static String getInstance(String name){
        String code="";
        if (TextUtils.equals(name,InformationType.NEWS.name())) {
            code+=InformationType.NEWS.ordinal();
        } else if (TextUtils.equals(name,InformationType.NEWSLETTER.name())){
            code+=InformationType.NEWSLETTER.ordinal();
        } else if (TextUtils.equals(name,InformationType.BLOCKCHAIN.name())){
            code+=InformationType.BLOCKCHAIN.ordinal();
        }else{
            code+=InformationType.NEWS.ordinal();
        }
        return code;
    }
}
