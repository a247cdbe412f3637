package com.zenbetra.currencyknowledge.network.model.resp.currency;

import java.util.List;

/**
 * The exchanges shown in the quotation head bar.
 */
public class CurrencyNavigationBarResult {

    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {
            /**
             * The exchange id.
             */
            public String id;
            public String enShortName;
        }
    }

}
