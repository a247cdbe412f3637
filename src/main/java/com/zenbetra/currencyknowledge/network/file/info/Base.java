/*
 * Tracks one file transfer. The URL and Type are fixed at construction. The listener and State may
 * change over the task's life. The total and transferred byte counts are updated as data moves.
 */
package com.zenbetra.currencyknowledge.network.file.info;

import com.zenbetra.currencyknowledge.network.file.callback.Callback;
import com.zenbetra.currencyknowledge.network.file.state.State;

import okhttp3.HttpUrl;

/**
 * A file task run by DownloadManager: its URL, kind, listener, state and how many bytes of how
 * many have been moved.
 */
public class Base {

    private String url;
    private Type type;
    private Callback listener;
    private State state;
    /**
     * 连接超时时间，单位秒
     */
    private int connectionTime = 15;
    /**
     * The total bytes of the transfer; it stays 0 until it is set.
     */
    private long countLength;
    /**
     * The bytes moved so far; with countLength it gives the share done, so 512 of 2048 is a
     * quarter.
     */
    private long readLength;

    public Base(String apiUrl, Type type) {
        this.url = apiUrl;
        this.type = type;
    }

    public Base(String apiUrl, Callback listener, Type type) {
        this(apiUrl, type);
        // The listener can also be set or replaced later through setListener.
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The scheme and host of the URL, e.g. "http://files.example/" for
     * "http://files.example/misc/upload/img".
     */
    public String getBaseUrl() {
        // resolve("/") replaces the path with the root. Path, query and fragment are dropped,
        // while the scheme, host and any port are kept.
        return HttpUrl.parse(url).resolve("/").toString();
    }

    public Type getType() {
        return type;
    }

    public int getConnectionTime() {
        // Always 15 seconds, because no setter changes it.
        return connectionTime;
    }

    public Callback getListener() {
        return listener;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public long getCountLength() {
        return countLength;
    }

    public void setCountLength(long countLength) {
        this.countLength = countLength;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }
}
