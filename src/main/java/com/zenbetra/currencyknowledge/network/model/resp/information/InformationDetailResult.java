package com.zenbetra.currencyknowledge.network.model.resp.information;

/**
 * An article's id, type and whether the user has collected it.
 */
public class InformationDetailResult {

    public DataBean data;

    public static class DataBean {
        public String id;
        public String informationType;
        public boolean collection;
    }

}
