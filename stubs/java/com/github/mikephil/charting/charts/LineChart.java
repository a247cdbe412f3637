/*
 * Stand-in for MPAndroidChart 3.0's LineChart: a view that draws its data sets as lines on a
 * Canvas, with the left axis's labels and grid lines, the right axis's labels and the x axis's
 * labels written by their formatters. Lines are drawn against the left axis.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * This view handles no touches, unlike MPAndroidChart's LineChart, which zooms, drags and
 * highlights values on touch by default.
 */
public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private LineData data;
    /**
     * The no-data text starts empty here, unlike MPAndroidChart, whose default text says that no
     * chart data is available.
     */
    private String noDataText = "";

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float gap;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(1);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /**
     * Removes the data; the chart shows the no-data text.
     */
    public void clear() {
        data = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    /**
     * No legend or axis lines are drawn here, and only the left axis has grid lines, unlike
     * MPAndroidChart, which by default draws a legend, axis lines and grid lines on every axis.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || entryCount() == 0) {
            labelPaint.setColor(Color.GRAY);
            labelPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, labelPaint);
            return;
        }
        float[] xRange = range(xAxis, true);
        float[] leftRange = range(axisLeft, false);
        float[] rightRange = axisRight.isAxisMinCustom() || axisRight.isAxisMaxCustom() ? range(axisRight, false) : leftRange;

        float textHeight = labelPaint.getFontSpacing();
        float left = getPaddingLeft() + labelWidth(axisLeft, leftRange) + gap;
        float right = getWidth() - getPaddingRight() - labelWidth(axisRight, rightRange) - gap;
        float top = getPaddingTop() + textHeight / 2;
        float bottom = getHeight() - getPaddingBottom() - textHeight - gap;

        // Left axis: grid lines and labels.
        labelPaint.setColor(axisLeft.getTextColor());
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < axisLeft.getLabelCount(); i++) {
            float value = axisLeft.getLabelValue(i, leftRange[0], leftRange[1]);
            float y = map(value, leftRange, bottom, top);
            canvas.drawLine(left, y, right, y, gridPaint);
            canvas.drawText(axisLeft.getFormattedLabel(value), left - gap, y + textHeight / 3, labelPaint);
        }
        // Right axis: labels.
        labelPaint.setColor(axisRight.getTextColor());
        labelPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < axisRight.getLabelCount(); i++) {
            float value = axisRight.getLabelValue(i, rightRange[0], rightRange[1]);
            float y = map(value, rightRange, bottom, top);
            canvas.drawText(axisRight.getFormattedLabel(value), right + gap, y + textHeight / 3, labelPaint);
        }
        // X axis: labels under the lines.
        labelPaint.setColor(xAxis.getTextColor());
        labelPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < xAxis.getLabelCount(); i++) {
            float value = xAxis.getLabelValue(i, xRange[0], xRange[1]);
            String label = xAxis.getFormattedLabel(value);
            float half = labelPaint.measureText(label) / 2;
            float x = Math.max(half, Math.min(getWidth() - half, map(value, xRange, left, right)));
            canvas.drawText(label, x, bottom + gap + textHeight, labelPaint);
        }
        // The lines.
        for (int d = 0; d < data.getDataSetCount(); d++) {
            LineDataSet set = data.getDataSetByIndex(d);
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = map(entry.getX(), xRange, left, right);
                float y = map(entry.getY(), leftRange, bottom, top);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            // Only the line itself is drawn, unlike MPAndroidChart, which by default also draws a
            // circle and the value text at each point.
            linePaint.setColor(set.getColor());
            canvas.drawPath(path, linePaint);
        }
    }

    private int entryCount() {
        int count = 0;
        for (int d = 0; d < data.getDataSetCount(); d++) {
            count += data.getDataSetByIndex(d).getEntryCount();
        }
        return count;
    }

    /**
     * The axis's {min, max}: the values it was given, else the data's extent on it.
     */
    private float[] range(AxisBase axis, boolean horizontal) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (int d = 0; d < data.getDataSetCount(); d++) {
            LineDataSet set = data.getDataSetByIndex(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                float value = horizontal ? set.getEntryForIndex(i).getX() : set.getEntryForIndex(i).getY();
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
        }
        // The data's extent is used as it is, unlike MPAndroidChart, whose y axes add space above
        // and below it by default.
        return new float[]{axis.isAxisMinCustom() ? axis.getAxisMinimum() : min, axis.isAxisMaxCustom() ? axis.getAxisMaximum() : max};
    }

    private float labelWidth(AxisBase axis, float[] range) {
        float width = 0;
        for (int i = 0; i < axis.getLabelCount(); i++) {
            width = Math.max(width, labelPaint.measureText(axis.getFormattedLabel(axis.getLabelValue(i, range[0], range[1]))));
        }
        return width;
    }

    /**
     * value's place between from (at range's min) and to (at range's max); the middle when the
     * range is a single value.
     */
    private static float map(float value, float[] range, float from, float to) {
        if (range[1] == range[0]) {
            return (from + to) / 2;
        }
        return from + (value - range[0]) / (range[1] - range[0]) * (to - from);
    }
}
