/*
 * Binds transaction-pair market entries into rows showing the price change, the pair name, a
 * display name, the yuan price and the pair's market value. The field choices and fallbacks match
 * the transaction-pair branch of QuotationAdapter, without the rank, the add button or the
 * self-selection icon.
 */
package com.zenbetra.currencyknowledge.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.model.RedGreenState;
import com.zenbetra.currencyknowledge.network.model.resp.currency.CurrencyInformationMarketResult;
import com.zenbetra.currencyknowledge.utils.AppTextUtils;

public class TransactionPairAdapter extends BaseQuickAutoLayoutAdapter<CurrencyInformationMarketResult.DataBean.ListBean> {
    public TransactionPairAdapter() {
        super(R.layout.adapter_transaction_pair);
    }

    @Override
    protected void convert(BaseViewHolder helper, CurrencyInformationMarketResult.DataBean.ListBean item) {
        bindPair(helper, item);
    }

    protected void bindPair(BaseViewHolder helper, CurrencyInformationMarketResult.DataBean.ListBean bean) {
        // This placeholder replaces every missing percent, price or market value in the row.
        String noPriceFlag = mContext.getString(R.string.str_default_bit_detail);
        //涨幅
        helper.setBackgroundRes(R.id.tv_increasingly,
                RedGreenState.getBackground(AppTextUtils.parseDoubleSafe(bean.priceChangePercent)));
        // The text falls back to the placeholder when the percent is empty. Otherwise it shows the
        // signed percent with "%" appended, while the background colour comes from the parsed
        // number.
        helper.setText(R.id.tv_increasingly,
                TextUtils.isEmpty(bean.priceChangePercent) ? noPriceFlag : AppTextUtils.formatSignedPercent(bean.priceChangePercent) + "%");
        //名字
        helper.setText(R.id.tv_bit_name, bean.sellCurrencyEnName + "/" + bean.buyCurrencyEnName);
        //称呼:取英文名称，如果没有取中文名称，还取不到就为空
        String name = null;
        // Prefers enName, then cnName, and otherwise sets null text.
        if (!TextUtils.isEmpty(bean.enName)) {
            name = bean.enName;
        } else if (!TextUtils.isEmpty(bean.cnName)) {
            name = bean.cnName;
        }
        helper.setText(R.id.tv_bit_chinese_name, name);
        //RMB价格
        String priceChineseYuan = TextUtils.isEmpty(bean.rmb) ?
                noPriceFlag : "\u00A5" + AppTextUtils.formatPrice(bean.rmb);
        //交易对市值
        String profileDollar = TextUtils.isEmpty(bean.transactionPairMoney) ?
                noPriceFlag : bean.currencyUnit + AppTextUtils.formatPrice(bean.transactionPairMoney);
        // The market value goes into the view with the dollar id, prefixed by the pair's
        // currencyUnit.
        helper.setText(R.id.tv_bit_rmb, priceChineseYuan);
        helper.setText(R.id.tv_bit_dollar, profileDollar);
    }

}
