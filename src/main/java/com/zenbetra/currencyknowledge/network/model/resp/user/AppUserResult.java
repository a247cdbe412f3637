/*
 * Response model in which the user's figures sit one level deeper, under data.appUser, rather than
 * directly in data.
 */
package com.zenbetra.currencyknowledge.network.model.resp.user;

public class AppUserResult {

    /**
     * data : {"appUser":{"userTotalAssets":569512.5,"userUnpaidProfit":5262,"userAlreadyCashProfit":31110.5}}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * userTotalAssets : 569512.5
         * userUnpaidProfit : 5262.0
         * userAlreadyCashProfit : 31110.5
         */

        public AppUserBean appUser;

        public static class AppUserBean {
            /**
             * The amounts are doubles, so a whole number such as 5262 in the JSON reads as 5262.0.
             */
            public double userTotalAssets;
            public double userUnpaidProfit;
            public double userAlreadyCashProfit;
        }
    }

}
