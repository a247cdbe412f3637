package com.zenbetra.currencyknowledge.network.model.resp.currency;

/**
 * A currency's quote and profile, as the detail screen shows them. Prices and amounts are kept as
 * text.
 */
public class CurrencyInfoResult {

    public DataBean data;

    public static class DataBean {
        public String id;
        /**
         * True when the currency is already on the user's watch list.
         */
        public boolean isb;
        /**
         * 0 when there is no ranking.
         */
        public int marketValueRanking;
        public String enShortName;
        public String cnName;
        public String enName;
        public String rmb;
        public String dollar;
        public String priceChangePercent;
        public String priceChange;
        public String highPrice;
        public String lowPrice;
        public String volume;
        public String transactionProbability;
        public String currencyDesc;
        public String officialWebsite;
        public String exchangeNumber;
        public String releaseTime;
        public String circulation;
        public String issue;
        public String circulationMarketValue;
        public String marketValue;
    }

}
