/*
 * Stand-in for AVLoadingIndicatorView's LineSpinFadeLoaderIndicator: eight short lines in a circle,
 * the brightest one moving round and the ones behind it fading.
 */
package com.wang.avi.indicators;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.wang.avi.Indicator;

/**
 * Draws in a fixed gray and fades each line by frame count, while the library's indicators paint
 * white unless given a colour.
 */
public class LineSpinFadeLoaderIndicator extends Indicator {

    private static final int LINES = 8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineSpinFadeLoaderIndicator() {
        paint.setColor(Color.GRAY);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        float radius = Math.min(right - left, bottom - top) / 2f;
        paint.setStrokeWidth(radius / 5);
        for (int i = 0; i < LINES; i++) {
            double angle = 2 * Math.PI * i / LINES;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            int age = (getFrame() - i + LINES * LINES) % LINES;
            paint.setAlpha(255 - age * 200 / LINES);
            canvas.drawLine(cx + cos * radius / 2, cy + sin * radius / 2, cx + cos * radius * 0.9f, cy + sin * radius * 0.9f, paint);
        }
    }
}
