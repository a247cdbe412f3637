/*
 * Search page header with two text tabs, news and follow, one of which is marked selected. Taps
 * and selectTab both go through onClick, which ignores the tab already selected; switchTab then
 * records the index in checkItem, restyles both tabs and passes the index to the listener as the
 * search type. News starts selected without restyling, so its first look comes from the layout
 * XML.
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

/**
 *  搜索页头部信息
 */

public class TopSearchView extends RelativeLayout implements View.OnClickListener{

    private TextView newsTab, followTab;
    private TextView[] tabs;
    private TextView selectedView;
    /**
     * Defaults to 0, which agrees with news being the starting selection before any switch.
     */
    private int checkItem;

    private OnItemCheckListener listener;

    public void setOnItemCheckListener(OnItemCheckListener listener){
        this.listener = listener;
    }

    public TopSearchView(Context context) {
        this(context, null);
    }

    public TopSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_search_top_view, null);
        AutoUtils.auto(view);

        LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
            , RelativeLayout.LayoutParams.MATCH_PARENT);

        addView(view, layoutParams);

        newsTab = (TextView) view.findViewById(R.id.tv_square_news);
        followTab = (TextView) view.findViewById(R.id.tv_square_follow);
        tabs = new TextView[]{newsTab, followTab};

        newsTab.setOnClickListener(this);
        followTab.setOnClickListener(this);

        // Set directly without switchTab, so there is no listener call at start and selectTab(0)
        // does nothing.
        selectedView = newsTab;
    }

    /**
     * 选中指定页面
     * @param index 页面下标
     */
    public void selectTab(int index){
        // Routes through performClick so the same no-op rule for the current tab applies.
        if(tabs.length > index){
            tabs[index].performClick();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.equals(selectedView)){
            return;
        }
        if(v.equals(newsTab)){
            switchTab(0);
        }else if(v.equals(followTab)){
            switchTab(1);
        }
    }

    /**
     * 是否是关注页面
     * @return 是否是关注页面
     */
    public boolean isFollowSelected(){
        // Compares by reference with the remembered selection.
        return followTab.equals(selectedView);
    }

    /**
     * 切换tab下标
     * @param index tab下标
     */
    private void switchTab(int index){
        // checkItem and selectedView are updated before restyling and before the listener runs, so
        // a listener calling getCheckItem or isFollowSelected gets the new value.
        checkItem = index;
        selectedView = tabs[index];
        // Both tabs are cleared to grey with no drawable first, then only the selected one gets
        // the dark color and the underline drawable.
        newsTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        followTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        int allTextColor = getContext().getResources().getColor(R.color.color_b4b4b4);
        newsTab.setTextColor(allTextColor);
        followTab.setTextColor(allTextColor);

        int checkTextColor = getContext().getResources().getColor(R.color.color_333);
        Drawable drawable = this.getResources().getDrawable(R.drawable.home_instructions);
        selectedView.setTextColor(checkTextColor);
        selectedView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);

        if(listener != null){
            listener.onItemChecked(index);
        }
    }

    /**
     * 获取当前选中
     * @return 当前选中
     */
    public int getCheckItem() {
        // Returns 0 for news or 1 for follow, the value last sent to onItemChecked, or 0 before
        // any switch.
        return checkItem;
    }

    public interface OnItemCheckListener {
        void onItemChecked(int searchType);
    }
}
