/*
 * Formats X axis values as times by delegating to the TimeType chosen at construction, so a
 * 24-hour range shows hours and longer ranges show dates.
 */
package com.zenbetra.currencyknowledge.model;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class XTimeFormatter implements IAxisValueFormatter {

    private final TimeType timeType;

    public XTimeFormatter(TimeType timeType) {
        this.timeType = timeType;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return timeType.value(value);//把时间戳转换成时间
    }

}
