package com.zenbetra.currencyknowledge.network.model.resp.currency;

import java.util.List;

/**
 * One page of the transaction pairs traded on an exchange.
 */
public class CurrencyTransactionPairMarketResult {

    public DataBean data;

    public static class DataBean {
        public int recordCnt;
        public List<ListBean> list;

        public static class ListBean {
            public String transactionPairId;
            public String sellCurrencyId;
            public String buyCurrencyId;
            public String sellCurrencyEnName;
            public String buyCurrencyEnName;
            /**
             * The exchange's names.
             */
            public String enName;
            public String cnName;
            public String priceChangePercent;
            public String rmb;
            public String transactionPairMoney;
            public String currencyUnit;
            /**
             * True when the pair is on the user's watch list.
             */
            public boolean selfSelected;
            /**
             * The watch-list entry's id when selfSelected.
             */
            public String userSelfSelection;
        }
    }

}
