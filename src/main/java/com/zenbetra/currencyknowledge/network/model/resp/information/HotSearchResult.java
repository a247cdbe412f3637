/*
 * Response whose data is a list of hot search entries, each an id with content text.
 */
package com.zenbetra.currencyknowledge.network.model.resp.information;

import java.util.List;

public class HotSearchResult {

    /**
     * data : [{"id":"1","content":"热搜内容"},{"id":"1","content":"热搜内容"},{"id":"1","content":"热搜内容"},{"id":"1","content":"热搜内容"}]
     */

    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String content;
    }

}
