package com.zenbetra.currencyknowledge.model.callback;

/**
 * A tap on a row's add-to-watch-list button, by its position in the list.
 */
public interface OnBitAddCallback {

    void onAdd(int position);
}
