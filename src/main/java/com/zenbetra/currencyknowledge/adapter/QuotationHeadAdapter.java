/*
 * Binds a horizontal row of navigation tabs and tracks which index is selected. The selected tab
 * shows its underline view in dark bold text, and the other tabs hide the underline and use grey
 * regular text. selectNextItem moves the selection one step right and scrolls the layout manager
 * to it. getSelectedId reads the id at the selected index.
 */
package com.zenbetra.currencyknowledge.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.network.model.resp.currency.CurrencyNavigationBarResult;

public class QuotationHeadAdapter extends BaseQuickAutoLayoutAdapter<CurrencyNavigationBarResult.DataBean.ListBean> {
    /**
     * Defaults to 0, so the first tab starts selected. getSelectedId needs a non-empty list,
     * because it indexes mData directly.
     */
    private int selectedPosition;
    private LinearLayoutManager layoutManager;

    public QuotationHeadAdapter(LinearLayoutManager layoutManager) {
        super(R.layout.adapter_quotation_head);
        this.layoutManager = layoutManager;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, CurrencyNavigationBarResult.DataBean.ListBean item) {
        bindHeadItem(helper, item);
    }

    protected void bindHeadItem(BaseViewHolder helper, CurrencyNavigationBarResult.DataBean.ListBean bean) {
        TextView tvName = (TextView) helper.getView(R.id.tv_name);
        View lineView = helper.getView(R.id.lineView);
        tvName.setText(bean.enShortName);
        // The match uses indexOf, so of several equal items only the first can appear selected.
        if (mData.indexOf(bean) == selectedPosition) {
            lineView.setVisibility(View.VISIBLE);
            tvName.setTextColor(mContext.getResources().getColor(R.color.color_333));
            tvName.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            lineView.setVisibility(View.INVISIBLE);
            tvName.setTextColor(mContext.getResources().getColor(R.color.color_b4b4b4));
            tvName.getPaint().setTypeface(Typeface.DEFAULT);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /*
     * 选中下一个元素
     */
    public void selectNextItem() {
        int nextPosition = selectedPosition + 1;
        // Does nothing on the last tab, so the selection never wraps around.
        if (nextPosition < getItemCount()) {
            layoutManager.scrollToPositionWithOffset(nextPosition, 0);
            layoutManager.setStackFromEnd(true);
            // notifyDataSetChanged only requests a new layout pass, so the rebind runs after
            // selectedPosition is updated on the next line and draws the new tab as selected.
            notifyDataSetChanged();
            selectedPosition = nextPosition;
        }
    }

    /**
     * 获取选中item的id
     */
    public String getSelectedId() {
        return mData.get(selectedPosition).id;
    }
}
