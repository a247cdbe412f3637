/*
 * Text view whose measured height is set by a LineParseConverter. The converter gets the raw
 * string from setOrginText and may also restyle the text while measuring.
 */
package com.zenbetra.currencyknowledge.view.mentions;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zenbetra.currencyknowledge.view.mentions.converter.LineParseConverter;

public class LineMentionTextView extends AppCompatTextView {

    private LineParseConverter lineConverter;
    /**
     * Raw text kept for the converter. The converter's setText call goes to the inherited setText
     * and does not change this field.
     */
    private String text;

    public void setLineParseConverter(LineParseConverter lineConverter) {
        this.lineConverter = lineConverter;
    }

    public void setOrginText(String text) {
        this.text = text;
        super.setText(text);
        requestLayout();
    }

    public LineMentionTextView(Context context) {
        this(context, null);
    }

    public LineMentionTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineMentionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must run first, because the converter reads getMeasuredWidth() to lay out the text. Only
        // the height is replaced afterwards.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(!TextUtils.isEmpty(text)&&lineConverter!=null){
            int desiredHeight = lineConverter.measureHeight(text,this);
            setMeasuredDimension(getMeasuredWidth(),desiredHeight);
        }
    }
}
