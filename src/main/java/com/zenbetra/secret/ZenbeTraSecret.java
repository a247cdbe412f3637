/*
 * Loads the native library once at class initialization; the key comes from native code.
 */
package com.zenbetra.secret;

/**
 * 这个类用于从本地库加载密钥
 */

public class ZenbeTraSecret {
    static {
        System.loadLibrary("ZenbeTraSecret");
    }

    private ZenbeTraSecret() {

    }

    public static native String getSecretKey();

}
