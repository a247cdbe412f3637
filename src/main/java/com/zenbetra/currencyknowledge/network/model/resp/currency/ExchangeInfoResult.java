package com.zenbetra.currencyknowledge.network.model.resp.currency;

import java.util.List;

/**
 * One page of the exchanges that list a currency, with the currency's price on each.
 */
public class ExchangeInfoResult {

    public DataBean data;

    public static class DataBean {
        public int recordCnt;
        public List<ListBean> list;

        public static class ListBean {
            public String enName;
            public String cnName;
            public String priceChangePercent;
            public String rMB;
            public String transactionPairMoney;
            public String currencyUnit;
            public String volume;
        }
    }

}
