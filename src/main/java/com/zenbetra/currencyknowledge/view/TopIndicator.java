/*
 * Builds a tab strip from the tiTabTitles attribute: a vertical layout holding a row of
 * equal-weight tab labels and, below it, a bar that marks the current tab. The bar cannot be sized
 * until the view's width is known, so a one-shot layout listener divides the width by the tab
 * count and then adds the bar under currentIndex. A tap or a setTabsDisplay call recolors the
 * labels, slides the bar from its recorded offset to the new tab and notifies the listener.
 * Colors, item layout, bar drawable and bar height are read once from XML attributes.
 */
package com.zenbetra.currencyknowledge.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.utils.LogUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部的指示器 展示
 */
public class TopIndicator extends AutoLinearLayout {

    //==========================================================================
    // 样式属性
    //==========================================================================

    private Context context;
    /**
     * tab文字
     */
    private CharSequence[] tabTitles = new CharSequence[0];
    /**
     * 背景色
     */
    private final int backgroundColor;
    /**
     * 条目布局
     */
    private final int itemLayoutRes;
    /**
     * 指示条背景图
     */
    private final int indicatorDrawableRes;
    /**
     * 指示条颜色.
     */
    private final int indicatorColor;
    /**
     * 已选中标签的文字色
     */
    private final int selectedTextColor;
    /**
     * 未选中标签的文字色
     */
    private final int normalTextColor;
    /**
     * 指示器高度
     */
    private int indicatorHeight;

    //==========================================================================
    // 运行时使用的字段
    //==========================================================================
    private final List<CheckedTextView> tabViews = new ArrayList<>();
    /**
     * Holds the inflated item view for each tab, in tab order, alongside tabViews, which holds the
     * label inside each one.
     */
    private final List<View> tabContainers = new ArrayList<>();
    /**
     * Set only after the first layout; until then it is 0, and that layout puts the indicator
     * under the current tab.
     */
    private int tabWidth;
    // 记录当前横向偏移，每次滚动时校正
    private int indicatorOffset = 0;
    /**
     * Created in addIndicatorView after the first layout; it is null before that.
     */
    private View indicatorView;
    /**
     * Starts at 0 to match tab 0 being checked in initTabs.
     */
    private int currentIndex = 0;

    //==========================================================================
    // 回调接口
    //==========================================================================
    private OnIndicatorListener listener;

    //==========================================================================
    // 构造函数
    //==========================================================================
    public TopIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All style values are read before initTabs, which uses them; tiItemLayout falls back to
     * top_default_indicator_item, and a tiIndicatorDrawable of 0 means the plain indicatorColor is
     * used instead.
     */
    public TopIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // 读取属性值
        TypedArray a = context.obtainStyledAttributes(attrs,
            R.styleable.top_indicator, 0, 0);
        tabTitles = a.getTextArray(R.styleable.top_indicator_tiTabTitles);

        itemLayoutRes = a.getResourceId(R.styleable.top_indicator_tiItemLayout, R.layout.top_default_indicator_item);

        backgroundColor = a.getColor(R.styleable.top_indicator_tiTabBgColor, Color.TRANSPARENT);
        indicatorColor = a.getColor(R.styleable.top_indicator_tiIndicatorColor, Color.BLACK);
        indicatorDrawableRes = a.getResourceId(R.styleable.top_indicator_tiIndicatorDrawable, 0);
        normalTextColor = a.getColor(R.styleable.top_indicator_tiDefaultTextColor, Color.BLACK);
        selectedTextColor = a.getColor(R.styleable.top_indicator_tiSelectedTextColor, Color.BLACK);
        // The raw height, 4 when unset, is passed through AutoUtils.getPercentHeightSize to scale
        // it for the screen, like the AutoUtils-adjusted items.
        indicatorHeight = AutoUtils.getPercentHeightSize((int) a.getDimension(R.styleable.top_indicator_tiIndicatorHeight, 4f));
        a.recycle();
        initTabs();
    }

    /**
     * 控件的实际宽度
     * 这里需要特别处理一下，最初layout的时候,宽度一般是等于match_parant的，返回的宽度值肯定是错误的
     * <p/>
     * layout_width为match_parent时，会预先layout一次，这时的宽度是准的，当总布局的宽度改变后，这里会重新进行layout，这是宽度值一般就是matchparent的值
     * <p/>
     * layout_width为wrap_content时，会进行两次layout，第一次是matchparent的，第二次是wrap的值，我们以第二次的为准,因此宽度是准的
     * <p/>
     * 无论哪个都是准的
     */
    private void listenLayoutChange() {
        // 如果view的位置发生改变
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // 进行移除监听
                TopIndicator.this.removeOnLayoutChangeListener(this);
                // Example: a width of 1080 with three titles gives a tabWidth of 360, so the bar
                // for tab 2 sits at translationX 720.
                tabWidth = getWidth() / tabTitles.length;
                LogUtils.error("onLayoutChange：" + tabWidth);
                // Runs once: the listener has already removed itself, so this width and the bar
                // sized from it stay in place through later layouts.
                addIndicatorView();

            }
        });
    }

    /**
     * 添加指示器
     */
    private void addIndicatorView() {
        // Removing any earlier bar keeps a single bar among the children if this runs again.
        if (indicatorView != null) {
            removeView(indicatorView);
        }
        indicatorView = new View(context);
        if (indicatorDrawableRes != 0) {
            indicatorView.setBackgroundResource(indicatorDrawableRes);
        } else {
            indicatorView.setBackgroundColor(indicatorColor);
        }
        // The indicator is added below the label row because this layout is vertical, and starts
        // under the current tab, which may have been chosen before the first layout.
        LayoutParams layoutParams = new LayoutParams(tabWidth, indicatorHeight);
        // Records the starting offset so the next animateIndicator slides from here; with
        // currentIndex 1 and a tabWidth of 360, the bar starts at 360.
        indicatorOffset = tabWidth * currentIndex;
        indicatorView.setTranslationX(indicatorOffset);
        addView(indicatorView, layoutParams);
        invalidate();
    }

    void initTabs() {
        // Vertical, so the label row sits on top and the bar added later lands beneath it.
        setOrientation(VERTICAL);
        setBackgroundColor(backgroundColor);

        LinearLayout labelLayout = new LinearLayout(context);
        LayoutParams labelLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);
        labelLayout.setOrientation(HORIZONTAL);

        // 默认使用固定布局
        LayoutInflater inflater = LayoutInflater.from(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);
        // Weight 1 on every item splits the row width equally, which is what the width / count
        // division in the layout listener relies on.
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.CENTER;
        // 添加标签
        final int tabCount = tabTitles.length;
        for (int i = 0; i < tabCount; i++) {

            // Each item layout must contain a CheckedTextView with the id item_name.
            View itemView = inflater.inflate(itemLayoutRes, null);
            AutoUtils.auto(itemView);
            CheckedTextView textView = (CheckedTextView) itemView.findViewById(R.id.item_name);
            textView.setText(tabTitles[i]);
            textView.setGravity(Gravity.CENTER);

            labelLayout.addView(itemView, layoutParams);
            // The tab's index is stored as its tag; setTabsDisplay compares it with the chosen
            // position.
            textView.setTag(i);
            tabViews.add(textView);
            tabContainers.add(itemView);
            final int tabIndex = i;
            // The click listener sits on the item container, so the whole cell is tappable;
            // tabIndex is a final copy of i for the anonymous class.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabsDisplay(tabIndex);
                }
            });

            // Tab 0 starts checked, matching the initial currentIndex of 0; all labels are bold
            // either way, so only the color and the checked state tell them apart.
            if (i == 0) {
                textView.setChecked(true);
                textView.setTextColor(selectedTextColor);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                textView.setChecked(false);
                textView.setTextColor(normalTextColor);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
        addView(labelLayout, labelLayoutParams);
        // 监听layout的位置，如果改变则增加指示器
        listenLayoutChange();
    }

    /**
     * 设置当前的tab
     *
     * @param position 当前的tab
     */
    public void setTabsDisplay(int position) {
        // Choosing the current tab does nothing, so the listener is not called again for it; this
        // also makes setTabsDisplay(0) a no-op at start.
        if (this.currentIndex == position) {
            return;
        }
        currentIndex = position;

        final int tabCount = tabViews.size();
        for (int i = 0; i < tabCount; ++i) {
            CheckedTextView tab = tabViews.get(i);
            tab.setTextColor(normalTextColor);
            // Unboxes the tag set in initTabs to find the chosen tab.
            if (((Integer) tab.getTag()) == position) {
                tab.setChecked(true);
                tab.setTypeface(Typeface.DEFAULT_BOLD);
                tab.setTextColor(selectedTextColor);
            } else {
                tab.setChecked(false);
                tab.setTypeface(Typeface.DEFAULT_BOLD);
                tab.setTextColor(normalTextColor);
            }
        }

        // 滚动指示器到适当位置
        animateIndicator(position);
        // 通知外部
        if (listener != null) {
            // The listener hears the new position only after the labels and the bar animation have
            // been updated.
            listener.onTabSelected(position);
        }
    }

    /**
     * 滚动指示器
     */
    private void animateIndicator(int position) {
        // Animates from the last recorded offset to tabWidth * position over 100 ms; for example,
        // going from tab 0 to tab 2 with a tabWidth of 360 runs from 0 to 720.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(indicatorView, "translationX",
            indicatorOffset, tabWidth * position);
        objectAnimator.setDuration(100);
        objectAnimator.start();

        // Updated right away rather than when the animation ends, so a quick second switch starts
        // from this target.
        indicatorOffset = tabWidth * position;
    }

    //==========================================================================
    // 设置监听器们
    //==========================================================================

    public void setOnIndicatorListener(OnIndicatorListener l) {
        this.listener = l;
    }

    public interface OnIndicatorListener {
        void onTabSelected(int position);
    }

    //==========================================================================
    // 属性方法们
    //==========================================================================
    /**
     * 当前tab下标
     *
     * @return 当前tab下标
     */
    public int getCurrentIndex() {
        // Changes only through setTabsDisplay, so it is the index last reported to the listener,
        // or 0 if none has been.
        return currentIndex;
    }
}
