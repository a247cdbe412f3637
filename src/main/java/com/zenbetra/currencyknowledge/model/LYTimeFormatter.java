/*
 * Labels the left Y axis of a price chart in dollars and leaves values at or beyond the low and
 * high bounds blank.
 */
package com.zenbetra.currencyknowledge.model;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.zenbetra.currencyknowledge.utils.LogUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Description:左边Y轴展示
 */
public class LYTimeFormatter implements IAxisValueFormatter {

    private double topPrice;
    private double lowPrice;

    public LYTimeFormatter(double topPrice,double lowPrice){
        this.topPrice=topPrice;
        this.lowPrice=lowPrice;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Values equal to lowPrice or topPrice also get no label.
        if (value<=lowPrice||value>=topPrice){
            return "";
        }
        // Values above 1 keep 2 decimals, others keep 6, with half-up rounding. For example,
        // 1234.567 becomes $1234.57 and 0.5 becomes $0.500000.
        int scale = value>1?2:6;
        String newValue = new BigDecimal(value)
                .setScale(scale, RoundingMode.HALF_UP).toString();
        LogUtils.error("l_y = "+newValue);
        return "$"+newValue;
    }
}
