package com.zenbetra.currencyknowledge.network.model.resp.currency;

import java.util.List;

/**
 * A currency's price points over the asked time span, oldest first.
 */
public class CurrencyTrendInfoResult {

    public List<DataBean> data;

    public static class DataBean {
        /**
         * The time of the point, in milliseconds since the epoch.
         */
        public long time;
        /**
         * The price in dollars.
         */
        public String dollar;
        /**
         * The price in yuan.
         */
        public String rmb;
    }

}
