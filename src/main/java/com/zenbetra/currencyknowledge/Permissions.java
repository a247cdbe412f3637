/*
 * Holds the JPush message permission name as a constant for code to use.
 */
package com.zenbetra.currencyknowledge;

@SuppressWarnings("ALL")
public final class Permissions {
  public static final class JPushPermission {
    public static final String JPUSH_MESSAGE_PERMISSION = "com.zenbetra.currencyknowledge.permission.JPUSH_MESSAGE";
  }

}
