/*
 * Response model for the user's profile; both classes implement Serializable so the whole result
 * can be serialized together.
 */
package com.zenbetra.currencyknowledge.network.model.resp.user;

import java.io.Serializable;

public class UserInfoResult implements Serializable {

    /**
     * data : {"id":"1","password":"1","headPortrait":"http:","nickName":"1","sex":"1","mobile":"1","qqNumber":"1","state":"1","birthday":"2018-8-1","certificationState":"2","collectionCount":111}
     */

    public DataBean data;

    /**
     * DataBean must be Serializable as well, because the non-transient data field makes Java
     * serialization write it together with the outer object.
     */
    public static class DataBean implements Serializable {
        public String id;
        public String password;
        public String headPortrait;
        public String nickName;
        /**
         * sex, state and certificationState are Strings, so their comparisons must use string
         * codes rather than ints.
         */
        public String sex;
        public String mobile;
        public String qqNumber;
        public String state;
        public String birthday;
        public String certificationState;//认证状态 0待初审 1通过 2拒绝 3复审状态 4拒绝
        /**
         * collectionCount is the only numeric field here.
         */
        public int collectionCount;
    }

}
