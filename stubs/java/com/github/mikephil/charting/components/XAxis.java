/*
 * Stand-in for MPAndroidChart 3.0's XAxis: the horizontal axis, labelled below the chart.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
