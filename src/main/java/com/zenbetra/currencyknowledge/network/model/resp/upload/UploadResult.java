/*
 * Response describing one uploaded file by id, url and creation time, all kept as Strings.
 */
package com.zenbetra.currencyknowledge.network.model.resp.upload;

public class UploadResult {

    /**
     * data : {"id":"001","url":"http://","createTime":"2018-8-5 （前端格式更改，后端代码不变）"}
     */

    public DataBean data;

    public static class DataBean {
        public String id;
        public String url;
        public String createTime;
    }

}
