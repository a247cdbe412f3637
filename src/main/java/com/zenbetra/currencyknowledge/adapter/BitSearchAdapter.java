/*
 * Binds search results for currencies and trading pairs, each row with an add or cancel button
 * whose icon follows the bean's select flag. A button tap reports the row position through
 * OnBitAddCallback. The host then calls updateSelection with the chosen bean and any new
 * self-selection id. That method flips the matching bean's flag and redraws the list, so the icon
 * changes.
 */
package com.zenbetra.currencyknowledge.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.model.RedGreenState;
import com.zenbetra.currencyknowledge.model.callback.OnBitAddCallback;
import com.zenbetra.currencyknowledge.network.model.resp.currency.SearchCurrencyOrMoreResult;
import com.zenbetra.currencyknowledge.utils.AppTextUtils;

public class BitSearchAdapter extends BaseQuickAutoLayoutAdapter<SearchCurrencyOrMoreResult.DataBean.ListBean> {

    private OnBitAddCallback addCallback;

    public void setAddCallback(OnBitAddCallback callback) {
        addCallback = callback;
    }

    public BitSearchAdapter() {
        super(R.layout.adapter_bit_search);
    }

    @Override
    protected void convert(BaseViewHolder helper, final SearchCurrencyOrMoreResult.DataBean.ListBean item) {
        // Position is captured at bind time through indexOf, which returns the first equal bean.
        final int position = mData.indexOf(item);

        LinearLayout llAdd = helper.getView(R.id.ll_add);
        // A selected bean shows the cancel icon and an unselected one the add icon.
        helper.setImageResource(R.id.btn_add, item.select ? R.drawable.icon_choose_cancel : R.drawable.icon_market_add42);

        String def = mContext.getString(R.string.str_default_bit_detail);

        helper.setBackgroundRes(R.id.tv_increasingly, RedGreenState.getBackground(AppTextUtils.parseDoubleSafe(item.priceChangePercent)));
        helper.setText(R.id.tv_increasingly, TextUtils.isEmpty(item.priceChangePercent) ? def : AppTextUtils.formatSignedPercent(item.priceChangePercent) + "%");


        // 判断是货币还是 交易对
        if (item.selfSelectType == 0) {
            helper.setText(R.id.tv_bit_name, item.enShortName);
            helper.setText(R.id.tv_bit_chinese_name, !TextUtils.isEmpty(item.cnName) ? item.cnName : !TextUtils.isEmpty(item.currencyEnName) ? item.currencyEnName : null);
            String rmbPrice = TextUtils.isEmpty(item.rMB) ? def : "¥" + AppTextUtils.formatPrice(item.rMB);
            String currencyPrice = !TextUtils.isEmpty(item.dollar) ? "$" + AppTextUtils.formatPrice(item.dollar) : def;

            helper.setText(R.id.tv_bit_rmb, rmbPrice);
            helper.setText(R.id.tv_bit_dollar, currencyPrice);
        } else {
            helper.setText(R.id.tv_bit_name, item.sellCurrencyEnName + "/" + item.buyCurrencyEnName);
            helper.setText(R.id.tv_bit_chinese_name, !TextUtils.isEmpty(item.enName) ? item.enName : !TextUtils.isEmpty(item.exchangecnName) ? item.exchangecnName : null);
            String rmbPrice = TextUtils.isEmpty(item.rMB) ? def : "¥" + AppTextUtils.formatPrice(item.rMB);
            String currencyPrice = !TextUtils.isEmpty(item.transactionPairMoney) ? item.currencyUnit + AppTextUtils.formatPrice(item.transactionPairMoney) : def;
            helper.setText(R.id.tv_bit_rmb, rmbPrice);
            helper.setText(R.id.tv_bit_dollar, currencyPrice);
        }

        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addCallback != null) {
                    // The adapter does not change select here; the host is expected to call
                    // updateSelection after handling onAdd.
                    addCallback.onAdd(position);
                }
            }
        });
    }

    /**
     * The selected bean's type decides the key: currencyId for type 0, transactionPairId
     * otherwise. selected is read for each row, so it must be non-null whenever the list has rows.
     */
    public void updateSelection(SearchCurrencyOrMoreResult.DataBean.ListBean selected, String selfSelectionId) {
        for (SearchCurrencyOrMoreResult.DataBean.ListBean item : mData) {
            if (selected.selfSelectType == 0) {
                if (TextUtils.equals(selected.currencyId, item.currencyId)) {
                    // Only the first matching row is toggled because of the break; two null ids
                    // also count as a match under TextUtils.equals.
                    item.select = !item.select;
                    // A null or empty selfSelectionId keeps the row's existing id, so cancelling
                    // without a new id leaves the old one in place.
                    item.selfSelectionId = TextUtils.isEmpty(selfSelectionId) ? item.selfSelectionId : selfSelectionId;
                    break;
                }
            } else {
                if (TextUtils.equals(selected.transactionPairId, item.transactionPairId)) {
                    item.select = !item.select;
                    item.selfSelectionId = TextUtils.isEmpty(selfSelectionId) ? item.selfSelectionId : selfSelectionId;
                    break;
                }
            }
        }
        // Redraws all rows even when no bean matched.
        notifyDataSetChanged();
    }

}
