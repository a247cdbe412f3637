/*
 * A five-tab strip, inflated from a layout resource, that keeps one tab highlighted. A click, real
 * or made by selectTab, reaches onClick, which ignores the current tab and otherwise calls
 * updateSelection with the tab's position. updateSelection greys every tab and clears its
 * drawables, gives the chosen tab dark text and a bottom drawable, and finally reports the
 * position, 0 to 4, to the listener.
 */
package com.zenbetra.currencyknowledge.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbetra.currencyknowledge.R;
import com.zhy.autolayout.utils.AutoUtils;

public class BitDetailTabView extends RelativeLayout implements View.OnClickListener {
    
    private OnItemCheckListener itemCheckListener;
    
    private TextView tab1, tab2, tab3, tab4, tab5;
    /**
     * tabs holds the five views in tv_1 to tv_5 order, so an array index equals the position
     * reported to the listener.
     */
    private TextView selectedTab, tabs[];
    
    /**
     * @param itemCheckListener the itemCheckListener to set
     */
    public void setOnItemCheckListener(OnItemCheckListener itemCheckListener) {
        this.itemCheckListener = itemCheckListener;
    }
    
    public BitDetailTabView(Context context) {
        this(context, null);
    }
    
    public BitDetailTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public BitDetailTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    
    private void initView(Context context) {
        // Inflated without a parent and scaled by AutoUtils, then added with wrap-content width
        // and match-parent height.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_bit_detail_tab_view, null);
        AutoUtils.auto(v);
        this.addView(v, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        tab1 = (TextView) v.findViewById(R.id.tv_1);
        tab2 = (TextView) v.findViewById(R.id.tv_2);
        tab3 = (TextView) v.findViewById(R.id.tv_3);
        tab4 = (TextView) v.findViewById(R.id.tv_4);
        tab5 = (TextView) v.findViewById(R.id.tv_5);
        tabs = new TextView[] { tab1, tab2, tab3, tab4, tab5 };
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
        tab5.setOnClickListener(this);
        // 默认选中
        selectedTab = tab1;
    }
    
    /**
     * 选择index对应的tab
     */
    public void selectTab(int index) {
        // Indexes of 5 or more are ignored; a negative index passes this check and throws.
        // selectedTab starts as tab1 with no styling applied, so selectTab(0) before any other
        // selection is dropped by onClick and reaches no listener.
        if (tabs.length > index) {
            tabs[index].performClick();
        }
    }
    
    @Override
    public void onClick(View v) {
        // View equality is identity here, so a second click on the selected tab neither restyles
        // the tabs nor notifies the listener again.
        if (v.equals(selectedTab)) {
            return;
        }
        if (v.equals(tab1)) {
            updateSelection(0);
        }
        else if (v.equals(tab2)) {
            updateSelection(1);
        }
        else if (v.equals(tab3)) {
            updateSelection(2);
        }
        else if (v.equals(tab4)) {
            updateSelection(3);
        }
        else if (v.equals(tab5)) {
            updateSelection(4);
        }
    }
    
    private void updateSelection(int index) {
        selectedTab = tabs[index];
        // Every tab is reset before the chosen one is styled, which leaves exactly one highlighted
        // tab.
        tab1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tab2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tab3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tab4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tab5.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        int color = getContext().getResources().getColor(R.color.color_b4b4b4);
        tab1.setTextColor(color);
        tab2.setTextColor(color);
        tab3.setTextColor(color);
        tab4.setTextColor(color);
        tab5.setTextColor(color);
        color = getContext().getResources().getColor(R.color.color_333);
        Drawable d = getResources().getDrawable(R.drawable.home_instructions);
        selectedTab.setTextColor(color);
        selectedTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
        if (itemCheckListener != null) {
            itemCheckListener.onItemChecked(index);
        }
    }
    
    public interface OnItemCheckListener {
        public void onItemChecked(int position);
    }
}
