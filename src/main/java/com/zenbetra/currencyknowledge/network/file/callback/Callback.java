package com.zenbetra.currencyknowledge.network.file.callback;

import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;

/**
 * 请求监听
 */
public abstract class Callback<T> {

    /**
     * Request开始时调用，建议：用于数据复位
     */
    public abstract void onStart();

    /**
     * Response请求成功时，会把返回数据转换成相对应的数据类型，其余类型会统一进行数据转换
     * @param t
     */
    public abstract void onSuccess(T t);

    /**
     * 请求失败时回调
     * @param e
     */
    public abstract void onError(HttpTimeException e);

    /**
     * 请求完成时回调，无论成功与失败
     */
    public abstract void onComplete();

    /**
     * 下载请求进度回调
     * @param currentLength 当前已下载长度
     * @param totalLength 总长度
     */
    public abstract void onProgress(long currentLength, long totalLength);

    /**
     * 暂停请求调用
     */
    public void onPause(){

    }

    /**
     * 有些任务需要停止，例如下载，它会停止并移除当前任务
     */
    public void onStop(){

    }
}
