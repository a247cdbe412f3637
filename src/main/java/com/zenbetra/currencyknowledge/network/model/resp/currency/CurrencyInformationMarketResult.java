/*
 * Response shape for the pair's markets: data wraps a count and a list, and each entry describes
 * the pair on one exchange.
 */
package com.zenbetra.currencyknowledge.network.model.resp.currency;

import java.util.List;

/**
 * One page of the markets that trade a currency pair.
 */
public class CurrencyInformationMarketResult {

    public DataBean data;

    public static class DataBean {
        public int recordCnt;
        public List<ListBean> list;

        public static class ListBean {
            public String currencyId;
            public String sellCurrencyEnName;
            public String buyCurrencyEnName;
            /**
             * The exchange's names.
             */
            public String enName;
            public String cnName;
            /**
             * Price, change and money values are strings, so any arithmetic or sorting needs
             * parsing first.
             */
            public String priceChangePercent;
            public String rmb;
            public String transactionPairMoney;
            public String currencyUnit;
        }
    }

}
