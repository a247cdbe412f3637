/*
 * Stand-in for AutoLayout's AutoUtils: scales a view tree's sizes, taken as px of the design size
 * (manifest meta-data design_width/design_height), to the screen: widths, horizontal margins and
 * paddings and text sizes by the width ratio, heights and vertical margins and paddings by the
 * height ratio. Each view is scaled once.
 */
package com.zhy.autolayout.utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.autolayout.AutoLayoutInfo;
import com.zhy.autolayout.config.AutoLayoutConifg;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AutoUtils {

    private static final AutoLayoutInfo ALL_SIZES = new AutoLayoutInfo(AutoLayoutInfo.ALL);

    /**
     * The views already scaled, here or by an AutoLayoutHelper.
     */
    private static final Set<View> scaledViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private AutoUtils() {
    }

    /**
     * Scales view and every view inside it.
     */
    public static void auto(View view) {
        AutoLayoutConifg.getInstance().init(view.getContext());
        scale(view, ALL_SIZES);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                auto(group.getChildAt(i));
            }
        }
    }

    /**
     * Design px across to screen px; a positive size stays at least 1 px.
     */
    public static int getPercentWidthSize(int val) {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        if (!config.isInitialized()) {
            return val;
        }
        return atLeastOne(val, (int) ((long) val * config.getScreenWidth() / config.getDesignWidth()));
    }

    /**
     * Design px down to screen px; a positive size stays at least 1 px.
     */
    public static int getPercentHeightSize(int val) {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        if (!config.isInitialized()) {
            return val;
        }
        return atLeastOne(val, (int) ((long) val * config.getScreenHeight() / config.getDesignHeight()));
    }

    private static int atLeastOne(int val, int scaled) {
        return val > 0 && scaled == 0 ? 1 : scaled;
    }

    /**
     * Scales the sizes of this one view that info names, unless the view was scaled before.
     */
    static void scale(View view, AutoLayoutInfo info) {
        if (!scaledViews.add(view)) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (info.has(AutoLayoutInfo.WIDTH) && lp.width > 0) {
                lp.width = getPercentWidthSize(lp.width);
            }
            if (info.has(AutoLayoutInfo.HEIGHT) && lp.height > 0) {
                lp.height = getPercentHeightSize(lp.height);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                if (info.has(AutoLayoutInfo.MARGIN_LEFT)) {
                    mlp.leftMargin = getPercentWidthSize(mlp.leftMargin);
                }
                if (info.has(AutoLayoutInfo.MARGIN_TOP)) {
                    mlp.topMargin = getPercentHeightSize(mlp.topMargin);
                }
                if (info.has(AutoLayoutInfo.MARGIN_RIGHT)) {
                    mlp.rightMargin = getPercentWidthSize(mlp.rightMargin);
                }
                if (info.has(AutoLayoutInfo.MARGIN_BOTTOM)) {
                    mlp.bottomMargin = getPercentHeightSize(mlp.bottomMargin);
                }
                if (mlp.isMarginRelative()) {
                    if (info.has(AutoLayoutInfo.MARGIN_LEFT)) {
                        mlp.setMarginStart(getPercentWidthSize(mlp.getMarginStart()));
                    }
                    if (info.has(AutoLayoutInfo.MARGIN_RIGHT)) {
                        mlp.setMarginEnd(getPercentWidthSize(mlp.getMarginEnd()));
                    }
                }
            }
            view.setLayoutParams(lp);
        }
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setPadding(info.has(AutoLayoutInfo.PADDING_LEFT) ? getPercentWidthSize(left) : left,
                info.has(AutoLayoutInfo.PADDING_TOP) ? getPercentHeightSize(top) : top,
                info.has(AutoLayoutInfo.PADDING_RIGHT) ? getPercentWidthSize(right) : right,
                info.has(AutoLayoutInfo.PADDING_BOTTOM) ? getPercentHeightSize(bottom) : bottom);
        if (view instanceof TextView && info.has(AutoLayoutInfo.TEXT_SIZE)) {
            TextView textView = (TextView) view;
            AutoLayoutConifg config = AutoLayoutConifg.getInstance();
            if (config.isInitialized()) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * config.getScreenWidth() / config.getDesignWidth());
            }
        }
    }
}
