package com.zenbetra.currencyknowledge.utils;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.base.BaseActivity;
import com.zenbetra.currencyknowledge.model.LYTimeFormatter;
import com.zenbetra.currencyknowledge.model.RYTimeFormatter;
import com.zenbetra.currencyknowledge.model.TimeType;
import com.zenbetra.currencyknowledge.model.XTimeFormatter;
import com.zenbetra.currencyknowledge.network.model.resp.currency.CurrencyTrendInfoResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a currency's price trend on the detail screen's LineChart: the dollar prices as a line
 * over time, the x axis labelled with the times of the chosen range, the left axis with dollar
 * prices between the lowest and the highest, and the right axis with the highest yuan price.
 */
public class TrendChartHelper {

    private final LineChart chart;
    private final int lineColor;

    public TrendChartHelper(BaseActivity activity, LineChart chart) {
        this.chart = chart;
        this.lineColor = ContextCompat.getColor(activity, R.color.color_87b2ff);
        int textColor = ContextCompat.getColor(activity, R.color.color_b4b4b4);
        chart.setNoDataText("暂无数据");
        chart.getXAxis().setLabelCount(4);
        chart.getXAxis().setTextColor(textColor);
        chart.getAxisLeft().setLabelCount(5);
        chart.getAxisLeft().setTextColor(textColor);
        chart.getAxisRight().setLabelCount(5);
        chart.getAxisRight().setTextColor(textColor);
    }

    /**
     * Shows the points of result, oldest first. Points missing either price are left out, and
     * with none left the chart shows its no-data text.
     */
    public void setData(CurrencyTrendInfoResult result, TimeType type) {
        List<Entry> entries = new ArrayList<>();
        double topDollar = -Double.MAX_VALUE;
        double lowDollar = Double.MAX_VALUE;
        double topRmb = -Double.MAX_VALUE;
        double lowRmb = Double.MAX_VALUE;
        if (result != null && result.data != null) {
            for (CurrencyTrendInfoResult.DataBean point : result.data) {
                if (TextUtils.isEmpty(point.dollar) || TextUtils.isEmpty(point.rmb)) {
                    continue;
                }
                double dollar = AppTextUtils.parseDoubleSafe(point.dollar);
                double rmb = AppTextUtils.parseDoubleSafe(point.rmb);
                entries.add(new Entry(point.time, (float) dollar));
                topDollar = Math.max(topDollar, dollar);
                lowDollar = Math.min(lowDollar, dollar);
                topRmb = Math.max(topRmb, rmb);
                lowRmb = Math.min(lowRmb, rmb);
            }
        }
        if (entries.isEmpty()) {
            chart.clear();
            return;
        }
        chart.getXAxis().setValueFormatter(new XTimeFormatter(type));
        // The axes' end labels are drawn at the float minimum and maximum, and the formatters
        // compare against their bounds (LYTimeFormatter blanks both ends, RYTimeFormatter labels
        // only the top), so the bounds are handed over as those same floats.
        float topDollarValue = (float) topDollar;
        float lowDollarValue = (float) lowDollar;
        chart.getAxisLeft().setAxisMinimum(lowDollarValue);
        chart.getAxisLeft().setAxisMaximum(topDollarValue);
        chart.getAxisLeft().setValueFormatter(new LYTimeFormatter(topDollarValue, lowDollarValue));
        float topRmbValue = (float) topRmb;
        float lowRmbValue = (float) lowRmb;
        chart.getAxisRight().setAxisMinimum(lowRmbValue);
        chart.getAxisRight().setAxisMaximum(topRmbValue);
        chart.getAxisRight().setValueFormatter(new RYTimeFormatter(topRmbValue, lowRmbValue));
        LineDataSet dataSet = new LineDataSet(entries, type.name());
        dataSet.setColor(lineColor);
        chart.setData(new LineData(dataSet));
    }

    /**
     * Drops the chart's data when the screen goes away.
     */
    public void release() {
        chart.clear();
    }
}
