/*
 * Adapter for the self-selection list that binds currency and trading-pair rows in two layouts and
 * keeps an edit mode in which row taps toggle each bean's isSelected instead of opening the item.
 * The editMode flag is copied into each bean's isEdit by toggleEditMode and setNewData. Selection
 * helpers, removal and mode changes all mutate mData directly, then refresh the whole list with
 * notifyDataSetChanged. Most of them also call actionCallback.onActionChange so the host can
 * update its own controls. Row clicks and the top and delete buttons report the row position back
 * through the same callback.
 */
package com.zenbetra.currencyknowledge.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.model.RedGreenState;
import com.zenbetra.currencyknowledge.model.callback.OnActionCallback;
import com.zenbetra.currencyknowledge.network.model.resp.currency.SelfSelectionSelectResult;
import com.zenbetra.currencyknowledge.utils.AppTextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BitAdapter extends BaseMultiItemAutoLayoutAdapter<SelfSelectionSelectResult.DataBean.ListBean> {

    /**
     * Optional listener; every call site checks it for null, so the adapter works without one.
     */
    private OnActionCallback actionCallback;
    private boolean editMode;

    public BitAdapter() {
        super();
        // Type 1 uses the plain row layout and type 2 the edit row layout; convert binds any other
        // type value to nothing.
        addItemType(1, R.layout.adapter_self_seletion);
        addItemType(2, R.layout.adapter_self_seletion_edit);
    }

    public void setActionCallback(OnActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    /**
     * Stops at the first unselected bean; an empty list returns true because nothing fails the
     * check.
     */
    public boolean isAllSelected() {
        boolean isAll = true;
        for (SelfSelectionSelectResult.DataBean.ListBean bean : mData) {
            if (!bean.isSelected) {
                isAll = false;
                break;
            }
        }
        return isAll;
    }

    /**
     * Builds a new list in adapter order, so changing it does not change the adapter's data.
     */
    public List<SelfSelectionSelectResult.DataBean.ListBean> getSelectedItems() {
        List<SelfSelectionSelectResult.DataBean.ListBean> list = new ArrayList<>();
        for (SelfSelectionSelectResult.DataBean.ListBean bean : mData) {
            if (bean.isSelected) {
                list.add(bean);
            }
        }

        return list;
    }

    /**
     * Sets every bean to the same state, then redraws all rows and notifies the host once.
     */
    public void selectAll(boolean select) {
        for (SelfSelectionSelectResult.DataBean.ListBean bean : mData) {
            bean.isSelected = select;
        }
        notifyDataSetChanged();
        if (actionCallback != null) {
            actionCallback.onActionChange();
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Flips the mode and copies it into each bean's isEdit so the beans and the adapter agree
     * before the redraw.
     */
    public void toggleEditMode() {
        editMode = !editMode;
        for (SelfSelectionSelectResult.DataBean.ListBean bean : mData) {
            bean.isEdit = editMode;
        }
        notifyDataSetChanged();
        if (actionCallback != null) {
            actionCallback.onActionChange();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, SelfSelectionSelectResult.DataBean.ListBean item) {
        if (item.getItemType() == 1) {
            bindNormalItem(helper, item);
        } else if (item.getItemType() == 2) {
            bindEditItem(helper, item);
        }
    }

    private void bindNormalItem(BaseViewHolder helper, final SelfSelectionSelectResult.DataBean.ListBean item) {
        // Position is captured when the row is bound; indexOf returns the first equal bean, and
        // click handlers report this stored value.
        final int position = mData.indexOf(item);

        helper.setBackgroundRes(R.id.tv_increasingly, RedGreenState.getBackground(AppTextUtils.parseDoubleSafe(item.priceChangePercent)));
        helper.setText(R.id.tv_increasingly, AppTextUtils.formatSignedPercent(item.priceChangePercent) + "%");

        String def = mContext.getString(R.string.str_default_bit_detail);
        // 判断是货币还是 交易对
        if (item.selfSelectType == 0) {
            helper.setText(R.id.tv_bit_name, item.enShortName);
            // setGone with true shows the view, so the secondary name is hidden only when both
            // cnName and currencyEnName are empty.
            helper.setGone(R.id.tv_bit_chinese_name, !TextUtils.isEmpty(item.cnName) || !TextUtils.isEmpty(item.currencyEnName));
            // Prefers cnName, falls back to currencyEnName, and sets null when both are empty.
            helper.setText(R.id.tv_bit_chinese_name, !TextUtils.isEmpty(item.cnName) ? item.cnName : !TextUtils.isEmpty(item.currencyEnName) ? item.currencyEnName : null);
            // Empty prices fall back to the default placeholder string; otherwise the price gets a
            // currency sign, for example "¥" followed by the formatted rMB value.
            String rmbPrice = TextUtils.isEmpty(item.rMB) ? def : "¥" + AppTextUtils.formatPrice(item.rMB);
            String currencyPrice = !TextUtils.isEmpty(item.dollar) ? "$" + AppTextUtils.formatPrice(item.dollar) : def;

            helper.setText(R.id.tv_bit_rmb, rmbPrice);
            helper.setText(R.id.tv_bit_dollar, currencyPrice);
        } else {
            helper.setText(R.id.tv_bit_name, item.sellCurrencyEnName + "/" + item.buyCurrencyEnName);
            // Trading pairs always show the secondary name line, taking enName first, then
            // exchangecnName.
            helper.setGone(R.id.tv_bit_chinese_name, true);
            helper.setText(R.id.tv_bit_chinese_name, !TextUtils.isEmpty(item.enName) ? item.enName : !TextUtils.isEmpty(item.exchangecnName) ? item.exchangecnName : null);
            String rmbPrice = TextUtils.isEmpty(item.rMB) ? def : "¥" + AppTextUtils.formatPrice(item.rMB);
            // The pair price uses the item's own currencyUnit as prefix instead of a fixed "$".
            String currencyPrice = !TextUtils.isEmpty(item.transactionPairMoney) ? item.currencyUnit + AppTextUtils.formatPrice(item.transactionPairMoney) : def;
            helper.setText(R.id.tv_bit_rmb, rmbPrice);
            helper.setText(R.id.tv_bit_dollar, currencyPrice);
        }

        LinearLayout layout = helper.getView(R.id.ll_item);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // editMode is read when the click happens, not when the row was bound, so a mode
                // change takes effect even before the row is rebound.
                if (editMode) {
                    // Toggling selection redraws the whole list and tells the host, so counters
                    // such as the select-all state can refresh.
                    item.isSelected = !item.isSelected;
                    notifyDataSetChanged();
                    if (actionCallback != null) {
                        actionCallback.onActionChange();
                    }
                } else {
                    if (actionCallback != null) {
                        actionCallback.onItemClick(position);
                    }
                }

            }
        });
    }

    private void bindEditItem(BaseViewHolder helper, final SelfSelectionSelectResult.DataBean.ListBean item) {

        String def = mContext.getString(R.string.str_default_bit_detail);
        // Same capture-at-bind position as in the plain row; the top and delete handlers below
        // report it.
        final int position = mData.indexOf(item);

        CheckBox checkBox = helper.getView(R.id.cb_check);
        LinearLayout llAction = helper.getView(R.id.ll_action);

        TextView tvTop = helper.getView(R.id.tv_top);
        TextView tvDelete = helper.getView(R.id.tv_delete);


        helper.setBackgroundRes(R.id.tv_increasingly, RedGreenState.getBackground(AppTextUtils.parseDoubleSafe(item.priceChangePercent)));
        // Unlike the plain row, an empty change percent shows the placeholder instead of a
        // formatted value.
        helper.setText(R.id.tv_increasingly, TextUtils.isEmpty(item.priceChangePercent) ? def : AppTextUtils.formatSignedPercent(item.priceChangePercent) + "%");

        // 判断是货币还是 交易对
        if (item.selfSelectType == 0) {
            helper.setText(R.id.tv_bit_name, item.enShortName);
            helper.setGone(R.id.tv_bit_chinese_name, !TextUtils.isEmpty(item.cnName) || !TextUtils.isEmpty(item.currencyEnName));
            helper.setText(R.id.tv_bit_chinese_name, !TextUtils.isEmpty(item.cnName) ? item.cnName : !TextUtils.isEmpty(item.currencyEnName) ? item.currencyEnName : null);
            String rmbPrice = TextUtils.isEmpty(item.rMB) ? def : "¥" + AppTextUtils.formatPrice(item.rMB);
            String currencyPrice = !TextUtils.isEmpty(item.dollar) ? "$" + AppTextUtils.formatPrice(item.dollar) : def;

            helper.setText(R.id.tv_bit_rmb, rmbPrice);
            helper.setText(R.id.tv_bit_dollar, currencyPrice);
        } else {
            helper.setText(R.id.tv_bit_name, item.sellCurrencyEnName + "/" + item.buyCurrencyEnName);
            helper.setGone(R.id.tv_bit_chinese_name, true);
            helper.setText(R.id.tv_bit_chinese_name, !TextUtils.isEmpty(item.enName) ? item.enName : !TextUtils.isEmpty(item.exchangecnName) ? item.exchangecnName : null);
            String rmbPrice = TextUtils.isEmpty(item.rMB) ? def : "¥" + AppTextUtils.formatPrice(item.rMB);
            String currencyPrice = !TextUtils.isEmpty(item.transactionPairMoney) ? item.currencyUnit + AppTextUtils.formatPrice(item.transactionPairMoney) : def;
            helper.setText(R.id.tv_bit_rmb, rmbPrice);
            helper.setText(R.id.tv_bit_dollar, currencyPrice);
        }

        tvTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionCallback != null) {
                    // The adapter does not reorder or remove anything itself here; the host
                    // decides what onSetTop and onDelete do.
                    actionCallback.onSetTop(position);
                }
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionCallback != null) {
                    actionCallback.onDelete(position);
                }
            }
        });

        // The checkbox mirrors the bean's isSelected on every bind, so toggles made through row
        // clicks appear after the redraw.
        checkBox.setChecked(item.isSelected);
        // The checkbox and the action row are shown only in edit mode and are removed from layout
        // otherwise.
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        llAction.setVisibility(editMode ? View.VISIBLE : View.GONE);

        LinearLayout layout = helper.getView(R.id.ll_item);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    item.isSelected = !item.isSelected;
                    notifyDataSetChanged();
                    if (actionCallback != null) {
                        actionCallback.onActionChange();
                    }
                } else {
                    if (actionCallback != null) {
                        actionCallback.onItemClick(position);
                    }
                }

            }
        });

    }

    @Override
    public void setNewData(@Nullable List<SelfSelectionSelectResult.DataBean.ListBean> data) {
        // New beans get the current edit mode before the superclass stores them; null or empty
        // data skips this and still goes to super.
        if (data != null && !data.isEmpty()) {
            for (SelfSelectionSelectResult.DataBean.ListBean item : data) {
                item.isEdit = editMode;
            }
        }
        super.setNewData(data);
        // The host is notified after every data replacement, even with empty data.
        if (actionCallback != null) {
            actionCallback.onActionChange();
        }
    }

    /**
     * Clears the mode flag first, then selectAll(false) clears every selection, redraws and
     * notifies the host.
     */
    public void exitEditMode() {
        editMode = false;
        selectAll(false);
    }

    /**
     * Returns the number of rows left after removal.
     */
    public int removeByIds(List<String> ids) {
        // Null or empty ids change nothing and return the current size.
        if (ids == null || ids.size() == 0) {
            return mData.size();
        }
        for (String id : ids) {
            // Each id scans the whole list and removes every bean whose selfSelectionId matches,
            // so duplicates all go; the cost is ids times rows.
            for (Iterator<SelfSelectionSelectResult.DataBean.ListBean> iterator = mData.iterator(); iterator.hasNext(); ) {
                SelfSelectionSelectResult.DataBean.ListBean item = iterator.next();
                // TextUtils.equals treats two nulls as equal, so a null id removes beans that have
                // a null selfSelectionId.
                if (TextUtils.equals(id, item.selfSelectionId)) {
                    iterator.remove();
                }
            }
        }
        notifyDataSetChanged();
        int size = mData.size();
        // An emptied list leaves edit mode and notifies the host; for example, removing 2 ids from
        // 2 rows returns 0 and turns edit mode off, while removing 2 from 5 returns 3 and leaves
        // the mode as it was.
        if (size == 0) {
            editMode = false;
            if (actionCallback != null) {
                actionCallback.onActionChange();
            }
        }
        return size;
    }

}
