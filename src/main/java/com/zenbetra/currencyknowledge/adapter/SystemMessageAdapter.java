/*
 * Lists in-mail messages, each showing a formatted send time and its content text.
 */
package com.zenbetra.currencyknowledge.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.network.model.resp.user.InMailResult;
import com.zenbetra.currencyknowledge.utils.DateUtils;

public class SystemMessageAdapter extends BaseQuickAutoLayoutAdapter {
    public SystemMessageAdapter() {
        super(R.layout.adapter_system_message);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The adapter is raw-typed, so every item is cast here, and any item that is not an
        // InMailResult list bean throws ClassCastException.
        bindMessage(helper, (InMailResult.DataBean.ListBean) item);
    }

    protected void bindMessage(BaseViewHolder helper, InMailResult.DataBean.ListBean item) {
        helper.setText(R.id.tv_time, DateUtils.formatTime(item.sendTime));
        helper.setText(R.id.tv_content, item.content);
    }
}
