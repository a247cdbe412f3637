package com.zenbetra.currencyknowledge.model.callback;

/**
 * Actions on a watch-list row, by its position in the list.
 */
public interface OnActionCallback {

    void onSetTop(int position);

    void onDelete(int position);

    /**
     * The selection or edit state changed.
     */
    void onActionChange();

    void onItemClick(int position);
}
