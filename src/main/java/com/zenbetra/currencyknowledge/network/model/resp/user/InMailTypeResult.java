/*
 * Response whose data is a flat list of messages, with no paging fields.
 */
package com.zenbetra.currencyknowledge.network.model.resp.user;

import java.util.List;

public class InMailTypeResult {

    /**
     * data : [{"id":"001","title":"313131","content":"3215631","sendTime":"2018-8-29 15:11:00 (前端代码更改，后端代码不变)","type":"1","state":"未读","readTime":"2018-8-29 15:11:00 (前端代码更改，后端代码不变)","sendUserId":"001","receiverUserId":"001","unReadCount":0},{"id":"002","title":"131313","content":"3135310","sendTime":"2018-8-29 15:11:00 (前端代码更改，后端代码不变)","type":"1","state":"未读","readTime":"2018-8-29 15:11:00 (前端代码更改，后端代码不变)","sendUserId":"001","receiverUserId":"001","unReadCount":10}]
     */

    public List<DataBean> data;

    /**
     * Each message has the same fields as an InMailResult entry plus unReadCount, which is 0 or 10
     * in the sample.
     */
    public static class DataBean {
        public String id;
        public String title;
        public String content;
        public String sendTime;
        public String type;
        public String state;
        public String readTime;
        public String sendUserId;
        public String receiverUserId;
        /**
         * unReadCount is an int, so it reads as 0 whenever the field is absent.
         */
        public int unReadCount;
    }

}
