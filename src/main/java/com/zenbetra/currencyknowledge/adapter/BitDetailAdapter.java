/*
 * Binds one exchange row per item in a single layout: change percent with a colored background,
 * name, volume, and prices in two currencies, each using a placeholder string when its value is
 * empty.
 */
package com.zenbetra.currencyknowledge.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.model.RedGreenState;
import com.zenbetra.currencyknowledge.network.model.resp.currency.ExchangeInfoResult;
import com.zenbetra.currencyknowledge.utils.AppTextUtils;

public class BitDetailAdapter extends BaseQuickAutoLayoutAdapter<ExchangeInfoResult.DataBean.ListBean> {

    public BitDetailAdapter() {
        super(R.layout.adapter_bit_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExchangeInfoResult.DataBean.ListBean item) {

        String def = mContext.getString(R.string.str_default_bit_detail);

        helper.setBackgroundRes(R.id.tv_increasingly, RedGreenState.getBackground(AppTextUtils.parseDoubleSafe(item.priceChangePercent)));
        // An empty percent shows the placeholder; otherwise the text is the signed percent
        // followed by "%".
        helper.setText(R.id.tv_increasingly, TextUtils.isEmpty(item.priceChangePercent) ? def : AppTextUtils.formatSignedPercent(item.priceChangePercent) + "%");
        // The title prefers enName, falls back to cnName, and is null when both are empty.
        helper.setText(R.id.tv_bit_name, !TextUtils.isEmpty(item.enName) ? item.enName : !TextUtils.isEmpty(item.cnName) ? item.cnName : null);

        String rmbPrice = TextUtils.isEmpty(item.rMB) ? def : "¥" + AppTextUtils.formatPrice(item.rMB);
        String currencyPrice = TextUtils.isEmpty(item.transactionPairMoney) ? def : item.currencyUnit+ AppTextUtils.formatPrice(item.transactionPairMoney);
        // The second line holds the trading volume with a volume label and formatChineseUnits, not
        // a Chinese name.
        helper.setText(R.id.tv_bit_chinese_name, !TextUtils.isEmpty(item.volume) ? "成交量：" + AppTextUtils.formatChineseUnits(item.volume) : def);
        helper.setText(R.id.tv_bit_rmb, rmbPrice);
        helper.setText(R.id.tv_bit_dollar, currencyPrice);
    }
}
