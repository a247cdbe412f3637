/*
 * Builds a LineMentionTextView with a LineLimitConverter of 3 lines in blue, sets the text and
 * measures it at an exact 300 px width. The test then checks the text shown, its single colour
 * span, and the measured height against that of a one-line view.
 */
package com.zenbetra.currencyknowledge.view.mentions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A folded flash: text over the line limit ends its last kept line with the coloured "read all"
 * label and measures that many lines; shorter text stays as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class LineLimitConverterTest {

    /**
     * The text is set before measure, and the checks read the text only after measure, once the
     * width the lines are cut at is known.
     */
    private static LineMentionTextView measured(String text) {
        LineMentionTextView view = new LineMentionTextView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTextSize(14);
        view.setLineParseConverter(new LineLimitConverter(3, Color.BLUE));
        view.setOrginText(text);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view;
    }

    @Test
    public void textOverThreeLinesIsCutWithTheColouredLabelAndMeasuresThreeLines() {
        // five lines (the test's text layout breaks lines at newlines only)
        String text = "比特币网络完成升级。\n出块时间保持稳定。\n手续费有所下降，钱包已完成适配。\n用户无需操作。\n不构成投资建议。";
        LineMentionTextView view = measured(text);
        String shown = view.getText().toString();
        // The first two lines must stay whole and the third must keep at least its opening before
        // the ellipsis and label.
        assertTrue(shown, shown.startsWith("比特币网络完成升级。\n出块时间保持稳定。\n手续费有所下降"));
        assertTrue(shown, shown.endsWith("…【查看全文】"));
        // Three parts when split at newlines, so nothing of lines four and five is left.
        assertEquals(3, shown.split("\n").length);
        Spanned spanned = (Spanned) view.getText();
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        // Exactly one ForegroundColorSpan, in blue, covering only 【查看全文】 and not the ellipsis
        // before it.
        assertEquals(1, spans.length);
        assertEquals(Color.BLUE, spans[0].getForegroundColor());
        assertEquals("【查看全文】", shown.substring(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])));

        LineMentionTextView oneLine = measured("比特币");
        assertEquals("比特币", oneLine.getText().toString());
        // The cut view must be three one-line heights tall within half a line: with a one-line
        // height of 20 px, anything from 50 to 70 px passes.
        assertEquals(3 * oneLine.getMeasuredHeight(), view.getMeasuredHeight(), oneLine.getMeasuredHeight() / 2f);
    }
}
