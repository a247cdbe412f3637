/*
 * Holds cache settings: a 150 MiB size cap, a folder name and empty-size text.
 */
package com.zenbetra.currencyknowledge.utils;

public interface CacheConstants {
    int MAX_CACHE_SIZE = 1024 * 1024 * 150;
    String CACHE_DIR_NAME = "image_catch";
    String EMPTY_CACHE_SIZE_TEXT = "0B";
}
