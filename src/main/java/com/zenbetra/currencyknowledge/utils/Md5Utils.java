/*
 * Hashes a string with MD5, either as 32 lowercase hex characters or as the raw 16-byte digest.
 * Both methods return null for null or empty input and when hashing fails, so callers must handle
 * null.
 */
package com.zenbetra.currencyknowledge.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * 
 * @ClassName: Md5Utils
 * @Description: MD5加密算法。
 */
public final class Md5Utils {
    
    private Md5Utils() {}
    
    /**
     * 
     * @Title: md5Hex
     * @Description: md5加密，返回加密后的Hex字符串
     */
    public static final String md5Hex(String string) {
        if (string == null || "".equals(string)) {
            return null;
        }
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        byte[] strTemp = null;
        try {
            strTemp = string.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            return null;
        }

        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            // Two hex characters per digest byte, so the 16-byte MD5 digest yields 32 characters.
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // byte0 is sign-extended to int, so the mask keeps only the high nibble: 0xAB
                // (-85) becomes 0xFFFFFFAB, shifts to 0x0FFFFFFA and masks to 0xA, giving 'a'; the
                // next line then gives 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 
     * @Title: md5Bytes
     * @Description: md5加密，返回加密后byte类型的数组
     */
    public static final byte[] md5Bytes(String string) {
        if (string == null || "".equals(string)) {
            return null;
        }
        byte[] strTemp = string.getBytes();
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            return mdTemp.digest();
        } catch (Exception e) {
            return null;
        }
    }

}
