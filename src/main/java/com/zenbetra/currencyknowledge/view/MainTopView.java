/*
 * Home header with three text tabs (news, hot and follow), one of which is marked selected at a
 * time. Every selection, whether by tap or by selectTab, goes through onClick, which ignores a tap
 * on the tab already selected; otherwise switchTab restyles all three tabs and reports the index
 * to the listener. The news tab starts selected but is not restyled, so its first look comes from
 * the layout XML.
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
 *  首页头部信息
 */

public class MainTopView extends RelativeLayout implements View.OnClickListener{

    private TextView newsTab, hotTab, followTab;
    /**
     * Indexed in the same order that switchTab and the listener use: 0 news, 1 hot, 2 follow.
     */
    private TextView[] tabs;
    private TextView selectedView;

    private OnItemCheckListener listener;

    public void setOnItemCheckListener(OnItemCheckListener listener){
        this.listener = listener;
    }

    public MainTopView(Context context) {
        this(context, null);
    }

    public MainTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_main_top_view, null);
        AutoUtils.auto(view);

        LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
            , RelativeLayout.LayoutParams.MATCH_PARENT);

        addView(view, layoutParams);

        newsTab = (TextView) view.findViewById(R.id.tv_square_news);
        hotTab = (TextView) view.findViewById(R.id.tv_square_hot);
        followTab = (TextView) view.findViewById(R.id.tv_square_follow);
        tabs = new TextView[]{newsTab, hotTab, followTab};

        newsTab.setOnClickListener(this);
        hotTab.setOnClickListener(this);
        followTab.setOnClickListener(this);

        // Set without calling switchTab, so no listener call happens at start and selectTab(0)
        // then does nothing.
        selectedView = newsTab;
    }

    /**
     * 选中指定页面
     * @param index 页面下标
     */
    public void selectTab(int index){
        // Selects by simulating a tap, so it shares onClick's rule: choosing the current tab
        // neither restyles nor calls the listener.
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
        }else if(v.equals(hotTab)){
            switchTab(1);
        }else if(v.equals(followTab)){
            switchTab(2);
        }
    }

    /**
     * 是否是关注页面
     * @return 是否是关注页面
     */
    public boolean isFollowSelected(){
        // Compares by reference with the remembered selection rather than reading any view state.
        return followTab.equals(selectedView);
    }

    /**
     * 切换tab下标
     * @param index tab下标
     */
    private void switchTab(int index){
        selectedView = tabs[index];
        // All tabs are reset to grey with no bottom drawable before the chosen one gets the dark
        // color and the underline drawable, so exactly one tab is marked.
        hotTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        newsTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        followTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        int allTextColor = getContext().getResources().getColor(R.color.color_b4b4b4);
        hotTab.setTextColor(allTextColor);
        newsTab.setTextColor(allTextColor);
        followTab.setTextColor(allTextColor);

        int checkTextColor = getContext().getResources().getColor(R.color.color_333);
        Drawable drawable = this.getResources().getDrawable(R.drawable.home_instructions);
        selectedView.setTextColor(checkTextColor);
        selectedView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);

        // Runs after restyling, so a listener that calls isFollowSelected sees the new tab.
        if(listener != null){
            listener.onItemChecked(index);
        }
    }

    public interface OnItemCheckListener {
        void onItemChecked(int index);
    }
}
