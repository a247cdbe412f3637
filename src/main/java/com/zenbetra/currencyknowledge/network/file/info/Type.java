/*
 * Tags a Base task as either an upload or a download.
 */
package com.zenbetra.currencyknowledge.network.file.info;

public enum Type {
    /**
     * 用于标识上传和下载
     */
    UPLOAD , DOWN
}
