/*
 * Chart time ranges. Each has a span in days, with ALL using 0, a formatter for axis timestamps,
 * and a lookup from a tab index.
 */
package com.zenbetra.currencyknowledge.model;

import com.zenbetra.currencyknowledge.utils.DateUtils;

public enum TimeType{

    HOUR_24(1),
    WEEK(7),
    MONTH(30),
    YEAR(365),
    ALL(0);

    private int day;

    private TimeType(int day) {
        this.day = day;
    }

    public int getDay() {
        return this.day;
    }

    /**
     * The float is cast to long before formatting. HOUR_24 formats an hour label, and every other
     * range formats a date.
     */
    public String value(float time) {
        String value;
        if(this.equals(HOUR_24)) {
            value = DateUtils.formatHour((long)time);
        } else if(this.equals(WEEK)) {
            value = DateUtils.formatDate((long)time);
        } else if(this.equals(MONTH)) {
            value = DateUtils.formatDate((long)time);
        } else if(this.equals(YEAR)) {
            value = DateUtils.formatDate((long)time);
        } else {
            value = DateUtils.formatDate((long)time);
        }
        return value;
    }

    /**
     * Indexes 0 to 3 map to HOUR_24, WEEK, MONTH and YEAR in order; any other index, including a
     * negative one, gives ALL.
     */
    public static TimeType getTimeTypeByIndex(int index){
        TimeType type;
        if(index == 0){
            type = HOUR_24;
        } else if (index == 1){
            type = WEEK;
        } else if (index == 2){
            type = MONTH;
        } else if (index == 3){
            type = YEAR;
        } else {
            type = ALL;
        }
        return type;
    }
}
