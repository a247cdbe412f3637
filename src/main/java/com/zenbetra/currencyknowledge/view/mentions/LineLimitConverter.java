/*
 * Shortens text to a line limit and returns the height the text view needs. When there are too
 * many lines, the text is cut inside the last visible line and a highlighted read-more marker is
 * added.
 */
package com.zenbetra.currencyknowledge.view.mentions;

import android.graphics.Rect;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.zenbetra.currencyknowledge.view.mentions.converter.LineParseConverter;

public class LineLimitConverter implements LineParseConverter {
    private int lineLimit = 5;
    private int highlightColor;

    public LineLimitConverter(int lineLimit, int highlightColor) {
        this.lineLimit = lineLimit;
        this.highlightColor = highlightColor;
    }

    @Override
    public int measureHeight(String content, TextView textView) {
        StaticLayout layout = new StaticLayout(content, textView.getPaint(), textView.getMeasuredWidth() - textView.getPaddingLeft() - textView.getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, 1.0F, textView.getLineSpacingExtra(), false);
        int lines = layout.getLineCount();
        int totalHeight = 0;
        SpannableStringBuilder style;
        if (lines > lineLimit) {
            lines = lineLimit;
            String txt = "…【查看全文】";
            float moreWidth = textView.getPaint().measureText(txt);
            int lineStart = layout.getLineStart(lines - 1);
            String text = content.substring(lineStart, layout.getLineEnd(lines - 1));
            int endIndex = 0;
            // Scans backward for the shortest tail of the last line that is at least as wide as
            // the marker. The line is cut where that tail starts, so the marker fits in the space
            // it frees. If no tail is wide enough, endIndex stays 0 and the marker replaces the
            // whole line.
            for (int i = text.length() - 1; i >= 0; i--) {
                String sub = text.substring(i, text.length());
                if(textView.getPaint().measureText(sub)>=moreWidth){
                    endIndex = i;
                    break;
                }
            }
            text = text.substring(0,endIndex) + txt;
            text = content.substring(0,lineStart) + text;
            style = new SpannableStringBuilder(text);
            style.setSpan(new ForegroundColorSpan(highlightColor), text.length() - "【查看全文】".length(),
                    text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            style = new SpannableStringBuilder(content);
        }
        // Measuring has a side effect: it also sets the truncated, styled text on the view.
        textView.setText(style);
        // For example, with a limit of 5 and 8 laid-out lines, only the bounds of the first 5
        // lines are summed. The bounds come from the untruncated layout, not from the replaced
        // text.
        for (int i = 0;i<lines;i++){
            Rect bound = new Rect();
            layout.getLineBounds(i,bound);
            totalHeight += bound.height();
        }
        totalHeight += textView.getPaddingTop() + textView.getPaddingBottom();
        return totalHeight;
    }
}
