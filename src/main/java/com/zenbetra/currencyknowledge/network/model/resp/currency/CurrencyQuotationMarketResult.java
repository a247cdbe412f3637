/*
 * Response model for a paged currency quotation list; the fields mirror the keys in the sample
 * JSON below.
 */
package com.zenbetra.currencyknowledge.network.model.resp.currency;

import java.util.List;

public class CurrencyQuotationMarketResult {

    /**
     * data : {"pageSize":10,"pageCnt":1,"recordCnt":3,"list":[{"currencyId":"001","currencyEnName":"currencyEnName","cnName":"其他好比特币","enShortName":"miao","marketValue":"255 455","dollar":"9450","rMB":"62500","priceChangePercent":"8.94"},{"currencyId":"002","currencyEnName":"currencyEn Name","cnName":"比特shi币","enShortName":"miaos hi hao","marketValue":"255 455","dollar":"9450","rMB":"62500","priceChangePercent":"89.4"},{"currencyId":"003","currencyEnName":"currencyEn Name","cnName":"比特币hai shi ge hao","enShortName":"mia mao","marketValue":"255 455","dollar":"9450","rMB":"62500","priceChangePercent":"89.477"}]}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * pageSize, pageCnt and recordCnt are sent beside the list, so paging logic can stop
         * loading once the pages already fetched reach pageCnt.
         */
        public int pageSize;
        public int pageCnt;
        public int recordCnt;
        /**
         * currencyId : 001
         * currencyEnName : currencyEnName
         * cnName : 其他好比特币
         * enShortName : miao
         * marketValue : 255 455
         * dollar : 9450
         * rMB : 62500
         * priceChangePercent : 8.94
         */

        public List<ListBean> list;

        /**
         * One quoted currency; every price and percentage is a String, so the values must be
         * parsed before any arithmetic.
         */
        public static class ListBean {
            public String currencyId;
            public String currencyEnName;
            public String cnName;
            public String enShortName;
            /**
             * The sample value "255 455" contains a space, so it cannot be parsed as a number
             * unchanged.
             */
            public String marketValue;
            /**
             * marketValueDollar is missing from the sample, so code that reads it must allow for
             * null.
             */
            public String marketValueDollar;
            public String dollar;
            public String rMB;
            /**
             * The sample sends plain percent numbers such as "8.94", with no % sign.
             */
            public String priceChangePercent;
        }
    }

}
