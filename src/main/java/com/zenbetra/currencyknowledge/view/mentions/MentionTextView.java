/*
 * Text view that passes all text through a ParserConverter on its way in, while keeping the
 * unparsed text for getOriginalText().
 */
package com.zenbetra.currencyknowledge.view.mentions;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenbetra.currencyknowledge.view.mentions.converter.ParserConverter;

public class MentionTextView extends AppCompatTextView {

    private ParserConverter parserConverter;
    private CharSequence originalText;

    public MentionTextView(Context context) {
        this(context, null);
    }

    public MentionTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MentionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        originalText = text;
        // The parser only runs for non-empty text when a converter is set. During construction no
        // converter exists yet, so the text passes through unchanged. Every result then goes
        // through convertText.
        super.setText(convertText((!TextUtils.isEmpty(text) && parserConverter != null) ? parserConverter.parse(text) : text), type);
    }

    /**
     * Identity hook that subclasses can override to post-process the parsed text.
     */
    public CharSequence convertText(CharSequence text) {
        return text;
    }

    /**
     * Only stores the converter. Text that is already set is not parsed again until setText is
     * called.
     */
    public void setParserConverter(ParserConverter converter) {
        this.parserConverter = converter;
    }

    public CharSequence getOriginalText() {
        return originalText;
    }
}
