/*
 * Stand-in for MPAndroidChart 3.0's YAxis: a vertical axis, labelled on its side of the chart.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
