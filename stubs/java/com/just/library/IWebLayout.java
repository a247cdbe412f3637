/*
 * Stand-in for AgentWeb 1.x's IWebLayout: a layout supplied by the app that holds the WebView
 * AgentWeb is to use.
 */
package com.just.library;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout<T extends WebView, V extends ViewGroup> {

    /**
     * The layout to put into AgentWeb's parent.
     */
    @NonNull
    V getLayout();

    /**
     * The WebView inside getLayout(); null lets AgentWeb make one.
     */
    @Nullable
    T getWeb();
}
