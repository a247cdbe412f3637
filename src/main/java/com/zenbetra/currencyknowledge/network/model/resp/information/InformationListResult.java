/*
 * Response model for a paged list of information items; the fields mirror the keys in the sample
 * JSON above the data field.
 */
package com.zenbetra.currencyknowledge.network.model.resp.information;

import java.util.List;

public class InformationListResult {

    /**
     * pageSize : 10
     * pageNo : 1
     * recordCnt : 11
     * list : [{"id":"001","informationType":"0","title":"币种投资分析布","content":"币币币币","source":"币币币币","image":"http:","collection":true,"browseCount":10255,"collectionCount":1154,"state":"审核中","createTime":"2018-8-5 （前端格式更改，后端代码不变）","createUser":"admin"},{"id":"001","informationType":"1","title":"币种投资分析布","content":"币币币币","source":"币币币币","image":"http:","collection":true,"browseCount":10255,"collectionCount":1154,"state":"审核中","createTime":"2018-8-5 （前端格式更改，后端代码不变）","createUser":"admin"},{"id":"001","informationType":"2","title":"币种投资分析布","content":"币币币币","source":"币币币币","image":"http:","collection":true,"browseCount":10255,"collectionCount":1154,"state":"审核中","createTime":"2018-8-5 （前端格式更改，后端代码不变）","createUser":"admin"}]
     */

    public DataBean data;

    public static class DataBean {
        /**
         * pageNo, pageSize and recordCnt describe the page; with pageSize 10 and recordCnt 11, a
         * second page holds one item.
         */
        public int pageSize;
        public int pageNo;
        public int recordCnt;
        /**
         * id : 001
         * informationType : 0
         * title : 币种投资分析布
         * content : 币币币币
         * source : 币币币币
         * image : http:
         * collection : true
         * browseCount : 10255
         * collectionCount : 1154
         * state : 审核中
         * createTime : 2018-8-5 （前端格式更改，后端代码不变）
         * createUser : admin
         */

        public List<ListBean> list;

        /**
         * One information item; every value stays as the raw text or number sent, with no parsing
         * of dates or type codes.
         */
        public static class ListBean {
            public String id;
            /**
             * informationType is a string code; the sample uses "0", "1" and "2".
             */
            public String informationType;
            public String title;
            public String content;
            public String source;
            public String image;
            /**
             * collection is a boolean flag, while collectionCount is the numeric total.
             */
            public boolean collection;
            public int browseCount;
            public int collectionCount;
            public String state;
            /**
             * createTime is kept as text and not parsed here.
             */
            public String createTime;
            public String createUser;
            /**
             * time is not in the sample response.
             */
            public String time;

            /**
             * isExpand is not in the sample response and starts false, so it is only set by client
             * code.
             */
            public boolean isExpand;
        }
    }

}
