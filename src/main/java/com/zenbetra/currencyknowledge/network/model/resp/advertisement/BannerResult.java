package com.zenbetra.currencyknowledge.network.model.resp.advertisement;

import java.util.List;

/**
 * The home banners, in display order.
 */
public class BannerResult {

    public List<DataBean> data;

    public static class DataBean {
        /**
         * The banner image URL.
         */
        public String content;
        /**
         * The id of the article the banner opens.
         */
        public String remark;
    }

}
