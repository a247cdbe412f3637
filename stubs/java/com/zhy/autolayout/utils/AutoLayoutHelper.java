/*
 * Stand-in for AutoLayout's AutoLayoutHelper: reads which sizes a child's layout file gave in px
 * and, for the container that owns it, scales those sizes of its children to the screen before
 * they are measured.
 */
package com.zhy.autolayout.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.AutoLayoutInfo;
import com.zhy.autolayout.config.AutoLayoutConifg;

public class AutoLayoutHelper {

    /**
     * Layout params that carry the child's AutoLayoutInfo.
     */
    public interface AutoLayoutParams {
        AutoLayoutInfo getAutoLayoutInfo();
    }

    private final ViewGroup host;

    public AutoLayoutHelper(ViewGroup host) {
        this.host = host;
        AutoLayoutConifg.getInstance().init(host.getContext());
    }

    /**
     * Scales each child whose params hold an AutoLayoutInfo (once per child).
     */
    public void adjustChildren() {
        for (int i = 0; i < host.getChildCount(); i++) {
            View child = host.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof AutoLayoutParams) {
                AutoLayoutInfo info = ((AutoLayoutParams) params).getAutoLayoutInfo();
                if (info != null) {
                    AutoUtils.scale(child, info);
                }
            }
        }
    }

    /**
     * The sizes of attrs written in px, e.g. android:layout_width="200px".
     */
    public static AutoLayoutInfo getAutoLayoutInfo(Context context, AttributeSet attrs) {
        int flags = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String value = attrs.getAttributeValue(i);
                if (value != null && value.endsWith("px")) {
                    flags |= flagOf(attrs.getAttributeNameResource(i));
                }
            }
        }
        return new AutoLayoutInfo(flags);
    }

    private static int flagOf(int attr) {
        switch (attr) {
            case android.R.attr.layout_width:
                return AutoLayoutInfo.WIDTH;
            case android.R.attr.layout_height:
                return AutoLayoutInfo.HEIGHT;
            case android.R.attr.layout_margin:
                return AutoLayoutInfo.MARGIN_LEFT | AutoLayoutInfo.MARGIN_TOP | AutoLayoutInfo.MARGIN_RIGHT | AutoLayoutInfo.MARGIN_BOTTOM;
            case android.R.attr.layout_marginHorizontal:
                return AutoLayoutInfo.MARGIN_LEFT | AutoLayoutInfo.MARGIN_RIGHT;
            case android.R.attr.layout_marginVertical:
                return AutoLayoutInfo.MARGIN_TOP | AutoLayoutInfo.MARGIN_BOTTOM;
            case android.R.attr.layout_marginLeft:
            case android.R.attr.layout_marginStart:
                return AutoLayoutInfo.MARGIN_LEFT;
            case android.R.attr.layout_marginTop:
                return AutoLayoutInfo.MARGIN_TOP;
            case android.R.attr.layout_marginRight:
            case android.R.attr.layout_marginEnd:
                return AutoLayoutInfo.MARGIN_RIGHT;
            case android.R.attr.layout_marginBottom:
                return AutoLayoutInfo.MARGIN_BOTTOM;
            case android.R.attr.padding:
                return AutoLayoutInfo.PADDING_LEFT | AutoLayoutInfo.PADDING_TOP | AutoLayoutInfo.PADDING_RIGHT | AutoLayoutInfo.PADDING_BOTTOM;
            case android.R.attr.paddingHorizontal:
                return AutoLayoutInfo.PADDING_LEFT | AutoLayoutInfo.PADDING_RIGHT;
            case android.R.attr.paddingVertical:
                return AutoLayoutInfo.PADDING_TOP | AutoLayoutInfo.PADDING_BOTTOM;
            case android.R.attr.paddingLeft:
            case android.R.attr.paddingStart:
                return AutoLayoutInfo.PADDING_LEFT;
            case android.R.attr.paddingTop:
                return AutoLayoutInfo.PADDING_TOP;
            case android.R.attr.paddingRight:
            case android.R.attr.paddingEnd:
                return AutoLayoutInfo.PADDING_RIGHT;
            case android.R.attr.paddingBottom:
                return AutoLayoutInfo.PADDING_BOTTOM;
            case android.R.attr.textSize:
                return AutoLayoutInfo.TEXT_SIZE;
            default:
                return 0;
        }
    }
}
