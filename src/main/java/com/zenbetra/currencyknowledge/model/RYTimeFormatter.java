/*
 * Labels the right Y axis of a price chart in yuan, showing a label only at the top price.
 */
package com.zenbetra.currencyknowledge.model;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.zenbetra.currencyknowledge.utils.LogUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Description:右边Y轴展示
 */
public class RYTimeFormatter implements IAxisValueFormatter {

    private double topPrice;
    private double lowPrice;

    public RYTimeFormatter(double topPrice,double lowPrice){
        this.topPrice=topPrice;
        this.lowPrice=lowPrice;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The float is widened to double and compared exactly, so only a value equal to topPrice
        // gets a label.
        if (value!=topPrice){
            return "";
        }
        // Values above 1 keep 2 decimals with half-up rounding, others keep 6.
        int scale = value>1?2:6;
        String newValue =new BigDecimal(value)
                .setScale(scale, RoundingMode.HALF_UP).toString();
        LogUtils.error("r_y = "+newValue);
        return "¥"+newValue;
    }
}
