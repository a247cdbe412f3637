/*
 * An entry in a sectioned news flash list. It is either a header row holding only a title string,
 * or a content row holding one information list item.
 */
package com.zenbetra.currencyknowledge.model;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.zenbetra.currencyknowledge.network.model.resp.information.InformationListResult;

public class NewsFlashSection extends SectionEntity<InformationListResult.DataBean.ListBean> {

    /**
     * Pass isHeader true to build a title row labelled header.
     */
    public NewsFlashSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public NewsFlashSection(InformationListResult.DataBean.ListBean dataBean) {
        super(dataBean);
    }
}
