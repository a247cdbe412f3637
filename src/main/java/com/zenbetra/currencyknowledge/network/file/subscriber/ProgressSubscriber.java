/*
 * Subscribes to an upload or download request and turns RxJava events into Callback calls and
 * State changes on the shared Base task. onStart, onCompleted and onError set START, FINISH and
 * ERROR, and onNext passes each item to the callback. onProgress records the read and total
 * lengths on the task and delivers the callback on the Android main thread. Errors are unwrapped
 * and reported as HttpTimeException, and a 401 is also posted on RxBus as a retry request.
 */
package com.zenbetra.currencyknowledge.network.file.subscriber;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.zenbetra.currencyknowledge.event.DefaultEvent;
import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.file.callback.Callback;
import com.zenbetra.currencyknowledge.network.file.callback.ProgressListener;
import com.zenbetra.currencyknowledge.network.file.info.Base;
import com.zenbetra.currencyknowledge.network.file.state.State;
import com.zenbetra.currencyknowledge.network.model.base.RetryRequest;
import com.zenbetra.currencyknowledge.utils.RxBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 生产者通过ProgressListener接口发布消息
 * 在ProgressListener实现者ProgressSubscriber(消费者)内部回调给用户
 */
public class ProgressSubscriber<T> extends Subscriber<T> implements ProgressListener {

    /**
     * Held weakly, so each use checks get() for null before calling the listener.
     */
    private WeakReference<Callback> listenerRef;
    private Base task;

    public ProgressSubscriber(Base task) {
        listenerRef = new WeakReference<>(task.getListener());
        this.task = task;
    }


    @Override
    public void onStart() {
        if (listenerRef.get() != null) {
            listenerRef.get().onStart();
        }
        // The state is set after the listener call, so the listener's onStart still sees the
        // task's earlier state.
        task.setState(State.START);
    }


    @Override
    public void onCompleted() {
        if (listenerRef.get() != null) {
            listenerRef.get().onComplete();
        }
        task.setState(State.FINISH);
    }


    @Override
    public void onError(Throwable e) {
        task.setState(State.ERROR);
        handleError(e);
    }

    /**
     * 错误统一处理
     *
     * @param e 错误源对象
     */
    private void handleError(Throwable e) {
        // Example: for A caused by B caused by C, the loop ends with temp B and e C; an exception
        // with no cause leaves temp as A.
        Throwable temp = e;
        // 取最底层异常的直接外层异常
        while (e.getCause() != null) {
            temp = e;
            e = e.getCause();
        }
        if (temp instanceof HttpException) {   //HTTP错误
            dispatchError(new HttpTimeException(temp, ((HttpException) temp).code()));
        } else if (temp instanceof HttpTimeException) {    //服务器返回的错误
            HttpTimeException timeException = (HttpTimeException) temp;
            // A 401 packs the original request, this subscriber and T into a RetryRequest and
            // posts it on RxBus as event 4096; the error is still dispatched below.
            if (timeException.getCode() == 401) {
                Request re = ((HttpTimeException) temp).getOriginRequest();
                // Reads T from the generic superclass when a subclass fixes it; a plain
                // new ProgressSubscriber<X>(...) leaves T unknown, and Object stands for it.
                Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                Class<T> tClass = (Class<T>) (type instanceof Class ? type : Object.class);
                RetryRequest<T> retryRequest = new RetryRequest<>(re, this, tClass, new RetryRequest.RetryUrl(re.url().toString(), re.method()));
                RxBus.getInstance().post(new DefaultEvent(4096, retryRequest));
            }
            // 请求过期处理
            else if ("Request expiration".equals(timeException.getReason())) {
                // Posts event 2457 with no payload, and the error still reaches the callback
                // below.
                RxBus.getInstance().post(new DefaultEvent(2457));
            }
            dispatchError(timeException);
        } else if (temp instanceof JsonParseException || temp instanceof JSONException || temp instanceof ParseException) {
            //解析错误
            dispatchError(new HttpTimeException(temp));
        } else {
            //未知错误
            dispatchError(new HttpTimeException(temp));
        }
    }

    private void dispatchError(HttpTimeException e) {
        if (listenerRef.get() != null) {
            listenerRef.get().onError(e);
        }
    }


    @Override
    public void onNext(T model) {
        if (listenerRef.get() != null) {
            listenerRef.get().onSuccess(model);
        }
    }


    /**
     * 更新下载进度
     *
     * @param readLength  读取长度
     * @param countLength 文件总长度
     * @param done        是否下载完成
     */
    @Override
    public void onProgress(long readLength, long countLength, boolean done) {
        // When the task already knows a larger total than this response reports, the missing
        // prefix is added; otherwise the reported length becomes the task total. Example: total
        // 1000, response length 600 and 200 read give 400 + 200 = 600.
        if (task.getCountLength() > countLength) {//已经下载过
            readLength += task.getCountLength() - countLength;
        } else {
            //第一次下载
            task.setCountLength(countLength);
        }
        task.setReadLength(readLength);
        // The task's read length above is updated on the calling thread even with no listener;
        // only the callback moves to the main thread.
        if (listenerRef.get() != null) {
            // 在主线程回调进度
            Observable.just(readLength).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long readLength) {
                    reportProgress(readLength);
                }

                public void reportProgress(Long readLength) {
                    // Late progress events after a pause or stop are dropped, and the state is not
                    // set back to DOING.
                    if (task.getState() == State.PAUSE || task.getState() == State.STOP) {//暂停或停止
                        return;
                    }
                    task.setState(State.DOING);
                    listenerRef.get().onProgress(readLength, task.getCountLength());
                }
            });
        }
    }
}
