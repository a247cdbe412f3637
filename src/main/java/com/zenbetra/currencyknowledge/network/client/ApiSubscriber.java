package com.zenbetra.currencyknowledge.network.client;

import com.zenbetra.currencyknowledge.event.DefaultEvent;
import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.model.base.RetryRequest;
import com.zenbetra.currencyknowledge.utils.RxBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * Subscriber for the API calls: a result arrives in onNext, and every error, whatever its kind,
 * arrives in onFailure as an HttpTimeException.
 */
public class ApiSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(T t) {
    }

    /**
     * Converts the error the same way ProgressSubscriber does. A 401 posts event 4096 with a
     * RetryRequest and a "Request expiration" reason posts event 2457; either way the error still
     * reaches onFailure.
     */
    @Override
    public void onError(Throwable e) {
        // The direct wrapper of the deepest cause is tested, so an error that Rx wrapped around
        // the value it failed on is still seen as the original exception.
        Throwable temp = e;
        while (e.getCause() != null) {
            temp = e;
            e = e.getCause();
        }
        if (temp instanceof HttpException) {
            onFailure(new HttpTimeException(temp, ((HttpException) temp).code()));
        } else if (temp instanceof HttpTimeException) {
            HttpTimeException timeException = (HttpTimeException) temp;
            if (timeException.getCode() == 401) {
                Request re = timeException.getOriginRequest();
                RetryRequest<T> retryRequest = new RetryRequest<>(re, this, resultClass(), new RetryRequest.RetryUrl(re.url().toString(), re.method()));
                RxBus.getInstance().post(new DefaultEvent(4096, retryRequest));
            } else if ("Request expiration".equals(timeException.getReason())) {
                RxBus.getInstance().post(new DefaultEvent(2457));
            }
            onFailure(timeException);
        } else {
            // Parse errors and anything else.
            onFailure(new HttpTimeException(temp));
        }
    }

    /**
     * The one error hook; does nothing unless overridden.
     */
    protected void onFailure(HttpTimeException e) {
    }

    /**
     * T as the subclass fixed it, e.g. UserInfoResult for {@code new ApiSubscriber<UserInfoResult>(){}};
     * Object for a raw subclass.
     */
    @SuppressWarnings("unchecked")
    private Class<T> resultClass() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) superclass).getActualTypeArguments()[0];
            if (argument instanceof Class) {
                return (Class<T>) argument;
            }
        }
        return (Class<T>) Object.class;
    }
}
