/*
 * Response model for a paged list of in-app messages; the fields mirror the keys in the sample
 * JSON.
 */
package com.zenbetra.currencyknowledge.network.model.resp.user;

import java.util.List;

public class InMailResult {

    /**
     * data : {"pageSize":"10","pageNo":1,"recordCnt":2,"list":[{"id":"001","title":"313131","content":"3215631","sendTime":"2018-8-29 15:11:00","type":"1","state":"未读","readTime":"2018-8-29 15:11:00","sendUserId":"001","receiverUserId":"001"},{"id":"002","title":"131313","content":"3135310","sendTime":"2018-8-29 15:11:00","type":"1","state":"未读","readTime":"2018-8-29 15:11:00","sendUserId":"001","receiverUserId":"001"}]}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * pageSize is an int here, while the sample sends it quoted as "10".
         */
        public int pageSize;
        public int pageNo;
        public int recordCnt;
        /**
         * id : 001
         * title : 313131
         * content : 3215631
         * sendTime : 2018-8-29 15:11:00
         * type : 1
         * state : 未读
         * readTime : 2018-8-29 15:11:00
         * sendUserId : 001
         * receiverUserId : 001
         */

        public List<ListBean> list;

        /**
         * One message; type and state are Strings, and the sample uses "1" as a type and a text
         * label as the state.
         */
        public static class ListBean {
            public String id;
            public String title;
            public String content;
            /**
             * sendTime and readTime are kept as text and not parsed here.
             */
            public String sendTime;
            public String type;
            public String state;
            public String readTime;
            /**
             * sendUserId and receiverUserId are plain id strings.
             */
            public String sendUserId;
            public String receiverUserId;
        }
    }

}
