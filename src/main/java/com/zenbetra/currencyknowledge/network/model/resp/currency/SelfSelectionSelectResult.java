/*
 * Response model for the user's self-selection list, in which one list mixes transaction-pair
 * entries and currency entries. In the sample, entries with selfSelectType 1 carry the pair
 * fields, such as transactionPairId, buyCurrencyId and exchange data, and entries with
 * selfSelectType 2 carry currency fields such as currencyId and enShortName. ListBean flattens
 * both kinds into one class, so the fields of the other kind stay at their defaults. ListBean also
 * implements MultiItemEntity from BaseRecyclerViewAdapterHelper, and a multi-type adapter uses it
 * to choose a layout for each row.
 */
package com.zenbetra.currencyknowledge.network.model.resp.currency;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class SelfSelectionSelectResult {

    /**
     * data : {"list":[{"selfSelectionId":"001","selfSelectType":1,"transactionPairId":"001","transactionPairType":1,"buyCurrencyId":"001","buyCurrencyEnName":"买入币种缩写","currencyUnit":"USDT","transactionPairMoney":"9450","priceChangePercent":"9.43","exchangecnName":"OKEX","exchangeId":"1","status":1,"enName":"USDT/LTC","rMB":"62470","dollar":"9450","isSelected":true},{"selfSelectionId":"126","selfSelectType":2,"currencyId":"001","currencyEnName":"中文名","cnName":"币种缩写","enShortName":"BTC","dollar":"9555","rMB":"551","priceChangePercent":"12.43","marketValue":"551465","isSelected":true}]}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * selfSelectionId : 001
         * selfSelectType : 1
         * transactionPairId : 001
         * transactionPairType : 1
         * buyCurrencyId : 001
         * buyCurrencyEnName : 买入币种缩写
         * currencyUnit : USDT
         * transactionPairMoney : 9450
         * priceChangePercent : 9.43
         * exchangecnName : OKEX
         * enName : USDT/LTC
         * rMB : 62470
         * dollar : 9450
         * isSelected : true
         * currencyEnName : 中文名
         * cnName : 币种缩写
         * enShortName : BTC
         */

        public List<ListBean> list;

        /**
         * Any field a given entry lacks stays null, 0 or false.
         */
        public static class ListBean implements MultiItemEntity {
            public String selfSelectionId;
            public int selfSelectType;
            public String transactionPairId;
            public int transactionPairType;
            public String buyCurrencyId;
            public String buyCurrencyEnName;
            public String currencyUnit;
            public String transactionPairMoney;
            public String priceChangePercent;
            public String exchangecnName;
            public String enName;
            public String rMB;
            public String dollar;
            /**
             * isSelected appears in the sample response, unlike isEdit.
             */
            public boolean isSelected;

            public String currencyId;
            public String currencyEnName;
            public String cnName;
            public String enShortName;

            /**
             * Neither sell currency field appears in the sample.
             */
            public String sellCurrencyId;
            public String sellCurrencyEnName;

            /**
             * isEdit is not in the sample response and starts false, so it is only changed by
             * client code.
             */
            public boolean isEdit;

            @Override
            public int getItemType() {
                // The item type depends only on isEdit, not on selfSelectType. An entry with
                // selfSelectType 2 and isEdit false still reports type 1, and once isEdit is true
                // every entry reports type 2.
                return isEdit ? 2 : 1;
            }
        }
    }

}
