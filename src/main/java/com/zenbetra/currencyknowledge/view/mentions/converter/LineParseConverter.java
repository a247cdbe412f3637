/*
 * Lays out text on a view and returns the height it needs.
 */
package com.zenbetra.currencyknowledge.view.mentions.converter;

import android.widget.TextView;

public interface LineParseConverter {
    int measureHeight(String text,TextView view);
}
