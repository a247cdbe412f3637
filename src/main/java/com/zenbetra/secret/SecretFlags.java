/*
 * Holds a single compile-time boolean constant, set to true.
 */
package com.zenbetra.secret;

public final class SecretFlags {
    public static final boolean enabled = true;
}
