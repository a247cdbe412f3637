/*
 * Builds a request signature. Parameters sorted by key are joined as key=value pairs separated by
 * "&", the secret key is appended as a final "key=" pair, and the MD5 hex of that string is the
 * signature.
 */
package com.zenbetra.currencyknowledge.utils;

import com.zenbetra.secret.ZenbeTraSecret;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 功能:签名工具类
 */
public class SignUtils {

    private static final String secretKey = ZenbeTraSecret.getSecretKey();

    private SignUtils() {

    }

    /**
     * sign 签名方法类
     *
     * @param params 待签名的参数
     * @return String 签名后的值
     */
    public static String signParams(Map<String, String> params) {
        String sign = "";
        try {
            // TreeMap sorts keys in natural string order, so the signature does not depend on the
            // caller's map order; for example {b=2, a=1} gives "a=1&b=2&key=" followed by the
            // secret.
            Map<String, String> sortedParams = new TreeMap<>(params);
            Set<Map.Entry<String, String>> entrys = sortedParams.entrySet();
            StringBuilder baseString = new StringBuilder();
            for (Map.Entry<String, String> param : entrys) {
                baseString.append(param.getKey()).append("=").append(param.getValue()).append("&");
            }
            baseString.append("key").append("=").append(secretKey);
            sign = Md5Utils.md5Hex(baseString.toString());
            LogUtils.error(sign);
        } catch (Exception e) {
            // Any failure, including a null map or a null key, returns the empty string that sign
            // started with.
            e.printStackTrace();
        }
        return sign;
    }
}
