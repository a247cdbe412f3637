/*
 * Response model for authentication results, holding a user id and token pair; both classes are
 * Serializable.
 */
package com.zenbetra.currencyknowledge.network.model.resp.user;

import java.io.Serializable;

public class UserResult implements Serializable {

    /**
     * data : {"userId":"001","accessToken":"001","refreshToken":"002","expiredIn":7200}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        public String userId;
        public String accessToken;
        public String refreshToken;
        /**
         * expiredIn is an int, 7200 in the sample; its unit is not shown.
         */
        public int expiredIn;
        /**
         * password does not appear in the sample response.
         */
        public String password;
    }

}
