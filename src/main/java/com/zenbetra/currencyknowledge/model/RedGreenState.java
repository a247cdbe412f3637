/*
 * Chooses the drawable and color resources that show a price change. The rise and fall colors swap
 * according to the red-green setting, which is read from UserManager on every call.
 */
package com.zenbetra.currencyknowledge.model;

import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.session.UserManager;

public final class RedGreenState {

    private RedGreenState() {
    }

    //获取盒子背景
    public static int getBackground(double raise) {
        int result = R.drawable.bg_box_2_ff8a1b;
        boolean redUpMode = UserManager.isRedGreenEnabled();
        // A positive raise uses the first color when redUpMode is on, a negative raise uses the
        // other, and exactly 0 gets the neutral box.
        if (raise > 0) {
            result = redUpMode ? R.drawable.bg_box_2_ff8a1b : R.drawable.bg_box_2_33d79a;
        } else if (raise < 0) {
            result = redUpMode ? R.drawable.bg_box_2_33d79a : R.drawable.bg_box_2_ff8a1b;
        } else {
            result = R.drawable.bg_box_2_dcdcdc;
        }
        return result;
    }


    //获取涨/跌图标
    public static int getImageResource(double raise) {
        int result = R.drawable.icon_rise2;
        boolean redUpMode = UserManager.isRedGreenEnabled();
        // A raise of 0 keeps the initial icon_rise2; there is no neutral icon.
        if (raise > 0) {
            result = redUpMode ? R.drawable.icon_rise2 : R.drawable.icon_rise1;
        } else if (raise < 0) {
            result = redUpMode ? R.drawable.icon_fall1 : R.drawable.icon_fall2;
        }
        return result;
    }


    //获取涨/跌文字颜色
    public static int getTextColor(double raise) {
        int result = R.color.color_ff8a1b;
        boolean redUpMode = UserManager.isRedGreenEnabled();
        // Zero keeps the initial color, so unlike getBackground there is no neutral case.
        if (raise > 0) {
            result = redUpMode ? R.color.color_ff8a1b : R.color.color_33d79a;
        } else if (raise < 0) {
            result = redUpMode ? R.color.color_33d79a : R.color.color_ff8a1b;
        }
        return result;
    }
}
