package com.zenbetra.currencyknowledge.view.mentions.converter;

import android.text.Spanned;

/**
 * Turns raw text into styled spans.
 */
public interface ParserConverter {
    /**
     *
     * @param spanText 未处理的字符串
     * @return 已处理的span
     */
    Spanned parse(CharSequence spanText);
}
