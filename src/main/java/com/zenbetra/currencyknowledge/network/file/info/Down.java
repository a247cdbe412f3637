/*
 * Describes one download task. Base receives the URL and the DOWN type, while this class keeps the
 * local save path and a DownloadService reference. The constructors differ only in whether a save
 * path and a Callback are given, and both can be set later through the setters.
 */
package com.zenbetra.currencyknowledge.network.file.info;

import com.zenbetra.currencyknowledge.network.file.callback.Callback;
import com.zenbetra.currencyknowledge.network.file.service.DownloadService;

public class Down extends Base {
    /**
     * 用于下载任务
     */
    private DownloadService service;

    /**
     * Stays null after the one-argument constructor until setSavePath is called.
     */
    private String savePath;

    /**
     * 用于下载
     *
     * @param apiUrl 下载地址
     */
    public Down(String apiUrl) {
        super(apiUrl, Type.DOWN);
    }

    /*
     * 用于下载
     *
     * @param apiUrl 下载地址
     * @param savePath 保存路径
     */
    public Down(String apiUrl, String savePath) {
        super(apiUrl, Type.DOWN);
        setSavePath(savePath);

    }

    /**
     * 用于创建下载任务
     *
     * @param apiUrl 下载地址
     * @param savePath 保存路径
     * @param listener 监听器
     */
    public Down(String apiUrl, String savePath, Callback listener) {
        super(apiUrl, listener, Type.DOWN);
        setSavePath(savePath);
    }


    public DownloadService getService() {
        return service;
    }

    public void setService(DownloadService service) {
        this.service = service;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
