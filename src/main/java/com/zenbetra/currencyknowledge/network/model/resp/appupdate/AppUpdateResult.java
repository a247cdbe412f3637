/*
 * Response holding app update details, including a forceUpdate flag and a version code kept as a
 * String.
 */
package com.zenbetra.currencyknowledge.network.model.resp.appupdate;

public class AppUpdateResult {

    public DataBean data;

    public static class DataBean {
        public String url;
        public boolean forceUpdate;
        public String content;
        public String versionCode;
        public String versionName;
    }

}
