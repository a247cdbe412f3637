/*
 * Binds each message-type entry to a row showing its content, its unread count and its send time
 * formatted by DateUtils.formatMessageTime.
 */
package com.zenbetra.currencyknowledge.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.network.model.resp.user.InMailTypeResult;
import com.zenbetra.currencyknowledge.utils.DateUtils;

/**
 * 我的消息
 */

public class MyMessageAdapter extends BaseQuickAutoLayoutAdapter<InMailTypeResult.DataBean> {

    public MyMessageAdapter() {
        super(R.layout.adapter_my_message);
    }

    @Override
    protected void convert(BaseViewHolder helper, InMailTypeResult.DataBean item) {
        convertMessage(helper, item);
    }

    protected void convertMessage(BaseViewHolder helper, InMailTypeResult.DataBean item) {
        helper.setText(R.id.tv_content, item.content);
        // The unread badge is visible only when the count is above zero; its text is still set
        // while hidden.
        helper.setGone(R.id.tv_unReadCount, item.unReadCount > 0);
        helper.setText(R.id.tv_unReadCount, item.unReadCount + "");
        helper.setText(R.id.tv_time, DateUtils.formatMessageTime(item.sendTime));
    }
}
