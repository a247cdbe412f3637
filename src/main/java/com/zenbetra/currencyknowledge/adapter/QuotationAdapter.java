/*
 * Binds Quotation rows into one row layout, choosing the fields by the runtime type of the wrapped
 * value t: a currency market entry or a transaction-pair entry. showProfile switches each row
 * between a market-value column and an add button. Add-button clicks report the row's index to an
 * OnBitAddCallback. updateSelfSelection flips the selfSelected flag on a matching pair and
 * redraws, and bindQuotation then shows that flag as the add-button icon.
 */
package com.zenbetra.currencyknowledge.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.model.Quotation;
import com.zenbetra.currencyknowledge.model.RedGreenState;
import com.zenbetra.currencyknowledge.model.callback.OnBitAddCallback;
import com.zenbetra.currencyknowledge.network.model.resp.currency.CurrencyQuotationMarketResult;
import com.zenbetra.currencyknowledge.network.model.resp.currency.CurrencyTransactionPairMarketResult;
import com.zenbetra.currencyknowledge.utils.AppTextUtils;

public class QuotationAdapter extends BaseQuickAutoLayoutAdapter<Quotation> {
    /**
     * Starts true, so market values show and the add button stays hidden until
     * setShowProfile(false) is called.
     */
    private boolean showProfile = true;

    public void setShowProfile(boolean showProfile) {
        this.showProfile = showProfile;
        notifyDataSetChanged();
    }

    public QuotationAdapter() {
        super(R.layout.adapter_quotation);
    }

    @Override
    protected void convert(BaseViewHolder helper, Quotation item) {
        bindQuotation(helper, item);
    }

    protected void bindQuotation(final BaseViewHolder helper, Quotation quotation) {
        // The rank is the first index in mData whose item equals this quotation. Equal duplicates
        // therefore share a rank, and an item not found gives -1, shown as rank 0.
        int position = mData.indexOf(quotation);
        TextView tvRank = (TextView) helper.getView(R.id.tv_rank);
        tvRank.setText((position + 1) + "");
        //如果排名前10，采用黑色字体+背景图片
        if (position < 10) {
            tvRank.setTextColor(mContext.getResources().getColor(R.color.color_333));
            tvRank.setBackgroundResource(R.drawable.icon_market_bg);
        } else {//如果排名大于10，采用灰色字体+白色背景
            tvRank.setTextColor(mContext.getResources().getColor(R.color.color_c8c8c8));
            tvRank.setBackgroundColor(Color.WHITE);
        }
        LinearLayout llProfileValue = helper.getView(R.id.ll_profile_value);
        LinearLayout llAdd = helper.getView(R.id.ll_add);
        llProfileValue.setVisibility(showProfile ? View.VISIBLE : View.GONE);
        llAdd.setVisibility(showProfile ? View.GONE : View.VISIBLE);
        // A new listener is set on every bind so that a recycled row reports its current index.
        // The callback field is read at click time, so a callback set after binding still receives
        // clicks.
        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addCallback != null)
                    addCallback.onAdd(position);
            }
        });
        // This one placeholder text stands in for every missing percent, price or market value in
        // both branches.
        String noPriceFlag = mContext.getString(R.string.str_default_bit_detail);
        // A currency entry fills both price views and both market-value views, while a pair entry
        // fills only the two price views.
        if (quotation.t instanceof CurrencyQuotationMarketResult.DataBean.ListBean) {
            CurrencyQuotationMarketResult.DataBean.ListBean bean = (CurrencyQuotationMarketResult.DataBean.ListBean) quotation.t;
            //货币
            //涨幅
            helper.setBackgroundRes(R.id.tv_increasingly,
                    RedGreenState.getBackground(AppTextUtils.parseDoubleSafe(bean.priceChangePercent)));
            // When the percent is empty, the text falls back to the placeholder, but the red or
            // green background is still chosen from parseDoubleSafe of that empty value.
            helper.setText(R.id.tv_increasingly,
                    TextUtils.isEmpty(bean.priceChangePercent) ? noPriceFlag : AppTextUtils.formatSignedPercent(bean.priceChangePercent) + "%");
            //名字
            helper.setText(R.id.tv_bit_name, bean.enShortName);
            //称呼:取中文名称，如果没有取货币名称，还取不到就为空
            String name = null;
            // Prefers the Chinese name, then the English currency name, and otherwise leaves the
            // view with null text.
            if (!TextUtils.isEmpty(bean.cnName)) {
                name = bean.cnName;
            } else if (!TextUtils.isEmpty(bean.currencyEnName)) {
                name = bean.currencyEnName;
            }
            helper.setText(R.id.tv_bit_chinese_name, name);
            //RMB价格
            String priceChineseYuan = TextUtils.isEmpty(bean.rMB) ?
                    noPriceFlag : "\u00A5" + AppTextUtils.formatPrice(bean.rMB);
            //美元价格
            String priceDollar = TextUtils.isEmpty(bean.dollar) ?
                    noPriceFlag : "$" + AppTextUtils.formatPrice(bean.dollar);
            //人民币市值
            String profileRMB = TextUtils.isEmpty(bean.marketValue) ?
                    noPriceFlag : "\u00A5" + AppTextUtils.formatChineseUnits(bean.marketValue);
            //美元市值
            String profileDollar = TextUtils.isEmpty(bean.marketValueDollar) ?
                    noPriceFlag : "$" + AppTextUtils.formatChineseUnits(bean.marketValueDollar);
            // Prices go through formatPrice, while market values go through formatChineseUnits.
            // Each value gets a yuan or dollar sign unless the placeholder is used.
            helper.setText(R.id.tv_bit_rmb, priceChineseYuan);
            helper.setText(R.id.tv_bit_dollar, priceDollar);
            helper.setText(R.id.tv_profile_rmb, profileRMB);
            helper.setText(R.id.tv_profile_dollar, profileDollar);
        } else if (quotation.t instanceof CurrencyTransactionPairMarketResult.DataBean.ListBean) {
            //交易对
            CurrencyTransactionPairMarketResult.DataBean.ListBean bean =
                    (CurrencyTransactionPairMarketResult.DataBean.ListBean) quotation.t;
            //涨幅
            helper.setBackgroundRes(R.id.tv_increasingly,
                    RedGreenState.getBackground(AppTextUtils.parseDoubleSafe(bean.priceChangePercent)));
            helper.setText(R.id.tv_increasingly,
                    TextUtils.isEmpty(bean.priceChangePercent) ? noPriceFlag : AppTextUtils.formatSignedPercent(bean.priceChangePercent) + "%");
            //名字
            helper.setText(R.id.tv_bit_name, bean.sellCurrencyEnName + "/" + bean.buyCurrencyEnName);
            //中文名称:取英文名称，没有则取中文名称，都没有就为空
            String name = null;
            // The fallback order here is the reverse of the currency branch: enName first, then
            // cnName.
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
            // The pair's market value is written into the dollar price view, prefixed with the
            // pair's own currencyUnit rather than "$".
            helper.setText(R.id.tv_bit_rmb, priceChineseYuan);
            helper.setText(R.id.tv_bit_dollar, profileDollar);
            // The add button icon reflects the selfSelected flag on the bean, which
            // updateSelfSelection toggles.
            helper.setImageResource(R.id.btn_add, bean.selfSelected ? R.drawable.icon_choose_cancel : R.drawable.icon_market_add42);
        }
    }

    /**
     * 更新自选
     */
    public void updateSelfSelection(CurrencyTransactionPairMarketResult.DataBean.ListBean bean, String selfSelectionId) {
        Quotation temp;
        // Only transaction-pair rows are compared, by transactionPairId, and only the first match
        // is toggled before the loop breaks.
        for (int i = 0; i < mData.size(); i++) {
            temp = mData.get(i);
            if (!(temp.t instanceof CurrencyTransactionPairMarketResult.DataBean.ListBean))
                continue;
            CurrencyTransactionPairMarketResult.DataBean.ListBean element =
                    (CurrencyTransactionPairMarketResult.DataBean.ListBean) temp.t;
            if (TextUtils.equals(element.transactionPairId, bean.transactionPairId)) {
                element.selfSelected = !element.selfSelected;
                // An empty or null selfSelectionId keeps the id the element already had.
                element.userSelfSelection = TextUtils.isEmpty(selfSelectionId) ? element.userSelfSelection : selfSelectionId;
                break;
            }
        }
        // The whole list is redrawn even when no row matched.
        notifyDataSetChanged();
    }

    /**
     * Stays null until setOnBitAddCallback is called, and clicks on the add button do nothing
     * while it is null.
     */
    private OnBitAddCallback addCallback;

    public void setOnBitAddCallback(OnBitAddCallback addCallback) {
        this.addCallback = addCallback;
    }
}
