package com.zenbetra.currencyknowledge.network.model.resp.currency;

import java.util.List;

/**
 * One page of a search over currencies (selfSelectType 0) or transaction pairs (1); each entry
 * fills the fields of its kind.
 */
public class SearchCurrencyOrMoreResult {

    public DataBean data;

    public static class DataBean {
        public int recordCnt;
        public List<ListBean> list;

        public static class ListBean {
            public int selfSelectType;
            /**
             * True when the entry is on the user's watch list, under selfSelectionId.
             */
            public boolean select;
            public String selfSelectionId;
            public String priceChangePercent;
            public String rMB;

            public String currencyId;
            public String enShortName;
            public String cnName;
            public String currencyEnName;
            public String dollar;

            public String transactionPairId;
            public String sellCurrencyId;
            public String buyCurrencyId;
            public String sellCurrencyEnName;
            public String buyCurrencyEnName;
            public String enName;
            public String exchangecnName;
            public String transactionPairMoney;
            public String currencyUnit;
        }
    }

}
