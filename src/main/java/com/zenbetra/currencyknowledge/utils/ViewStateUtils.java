/*
 * Builds placeholder views for a RecyclerView's page: empty views with text and an image, and
 * error views with a retry button that locks itself after a tap. Each view is inflated against the
 * RecyclerView's parent without being attached, then tagged with EMPTY_TAG or ERROR_TAG.
 * isEmptyView and isErrorView later read that tag back from the first child of a FrameLayout
 * container to tell which state is showing.
 */
package com.zenbetra.currencyknowledge.utils;

import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.base.BaseActivity;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 功能:用于页面空页面加载中等页面状态的展示
 */

public class ViewStateUtils {

    /**
     * The two tag values only need to differ from each other, because the checks below compare
     * them by value.
     */
    private static final int EMPTY_TAG = 100;//空页面标识
    private static final int ERROR_TAG = 200;//错误页面标识

    private ViewStateUtils() {

    }

    /**
     * 创建空页面
     */
    public static View createEmptyView(BaseActivity baseActivity, RecyclerView recyclerView, String descri, @DrawableRes int resId) {
        LayoutInflater inflater = baseActivity.getLayoutInflater();
        // Inflating against the RecyclerView's parent with attachToRoot false gives the view
        // layout params for that parent while leaving the attaching to the caller; if the
        // RecyclerView has no parent yet, the root is null and the layout's root params are
        // dropped.
        View emptyView = inflater.inflate(R.layout.layout_empty, (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(emptyView);
        // The layout must contain tvEmptyText and iv_content, or findViewById returns null and the
        // calls below throw.
        TextView emptyDescri = ((TextView) emptyView.findViewById(R.id.tvEmptyText));
        ImageView ivContent = (ImageView) emptyView.findViewById(R.id.iv_content);
        ivContent.setImageResource(resId);
        emptyDescri.setText(descri);
        // isEmptyView recognises this tag only when the inflated root is a LinearLayout held as
        // the first child of a FrameLayout.
        emptyView.setTag(EMPTY_TAG);
        return emptyView;
    }

    /**
     * 创建空页面 参数指定布局
     */
    public static View createEmptyViewWithLayout(BaseActivity baseActivity, RecyclerView recyclerView, @LayoutRes int resource, String descri, @DrawableRes int resId) {
        // Same as createEmptyView but with a caller-chosen layout, which must provide the same
        // tvEmptyText and iv_content ids.
        LayoutInflater inflater = baseActivity.getLayoutInflater();
        View emptyView = inflater.inflate(resource, (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(emptyView);
        TextView emptyDescri = ((TextView) emptyView.findViewById(R.id.tvEmptyText));
        ImageView ivContent = (ImageView) emptyView.findViewById(R.id.iv_content);
        ivContent.setImageResource(resId);
        emptyDescri.setText(descri);
        emptyView.setTag(EMPTY_TAG);
        return emptyView;
    }

    /**
     * 创建空页面
     */
    @SuppressWarnings("unused")
    public static View createCustomEmptyView(BaseActivity baseActivity, RecyclerView recyclerView, String descri, @LayoutRes int layout, @DrawableRes int resId) {
        // Same steps as createEmptyViewWithLayout, with the layout argument placed after the text.
        LayoutInflater inflater = baseActivity.getLayoutInflater();
        View emptyView = inflater.inflate(layout, (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(emptyView);
        TextView emptyDescri = ((TextView) emptyView.findViewById(R.id.tvEmptyText));
        ImageView ivContent = (ImageView) emptyView.findViewById(R.id.iv_content);
        ivContent.setImageResource(resId);
        emptyDescri.setText(descri);
        emptyView.setTag(EMPTY_TAG);
        return emptyView;
    }

    /**
     * 创建空页面
     */
    @SuppressWarnings("unused")
    public static View createEmptyViewFromLayout(BaseActivity baseActivity, RecyclerView recyclerView, @LayoutRes int layout) {
        // Keeps the layout's own text and image; only the empty tag is added.
        LayoutInflater inflater = baseActivity.getLayoutInflater();
        View emptyView = inflater.inflate(layout, (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(emptyView);
        emptyView.setTag(EMPTY_TAG);
        return emptyView;
    }

    /**
     * 创建错误页面
     */
    public static View createErrorView(BaseActivity baseActivity, RecyclerView recyclerView, final View.OnClickListener listener) {
        // A null message keeps whatever error text the layout defines.
        return createErrorViewWithMessage(baseActivity, recyclerView, null, listener);
    }

    /**
     * 创建错误页面
     */
    public static View createErrorViewWithMessage(BaseActivity baseActivity, RecyclerView recyclerView, String error, final View.OnClickListener listener) {
        LayoutInflater inflater = baseActivity.getLayoutInflater();
        View errorView = inflater.inflate(R.layout.layout_error, (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(errorView);
        TextView tvError = (TextView) errorView.findViewById(R.id.tv_error);
        // A null or empty error leaves the layout's default text.
        if (!TextUtils.isEmpty(error)) {
            tvError.setText(error);
        }
        final TextView tvRetry = (TextView) errorView.findViewById(R.id.tv_retry);
        // The retry label is set here, so a newly created error view starts with the normal retry
        // text.
        tvRetry.setText(R.string.str_retry);
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // After the callback the button stays disabled with the loading text, because
                    // nothing here re-enables it, so retrying again needs a new error view.
                    // Without a listener a tap does nothing and the button stays active.
                    tvRetry.setEnabled(false);
                    tvRetry.setText(R.string.str_retry_loading);
                    listener.onClick(view);
                }
            }
        });
        errorView.setTag(ERROR_TAG);
        return errorView;
    }

    /**
     * 创建错误页面
     */
    @SuppressWarnings("unused")
    public static View createCustomErrorView(BaseActivity baseActivity, RecyclerView recyclerView, String error, @LayoutRes int layout, final View.OnClickListener listener) {
        // Same as createErrorViewWithMessage with a caller-chosen layout, which must contain
        // tv_error and tv_retry.
        LayoutInflater inflater = baseActivity.getLayoutInflater();
        View errorView = inflater.inflate(layout, (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(errorView);
        TextView tvError = (TextView) errorView.findViewById(R.id.tv_error);
        if (!TextUtils.isEmpty(error)) {
            tvError.setText(error);
        }
        final TextView tvRetry = (TextView) errorView.findViewById(R.id.tv_retry);
        tvRetry.setText(R.string.str_retry);
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    tvRetry.setEnabled(false);
                    tvRetry.setText(R.string.str_retry_loading);
                    listener.onClick(view);
                }
            }
        });
        errorView.setTag(ERROR_TAG);
        return errorView;
    }

    /**
     * 是否为空页面
     */
    public static boolean isEmptyView(View contentView) {
        // True only when contentView is a FrameLayout whose first child is a LinearLayout tagged
        // EMPTY_TAG; later children are ignored.
        boolean isEmpty = false;
        if (contentView != null && contentView instanceof FrameLayout) {
            FrameLayout layout = (FrameLayout) contentView;
            if (layout.getChildCount() > 0) {
                View child = layout.getChildAt(0);
                if (child instanceof LinearLayout) {
                    Object tag = child.getTag();
                    if (tag instanceof Integer) {
                        // Unboxes the Integer tag; any non-Integer tag means the view is not
                        // empty.
                        int eventTag = (int) tag;
                        if (eventTag == EMPTY_TAG) {
                            isEmpty = true;
                        }
                    }
                }

            }
        }
        return isEmpty;
    }

    /**
     * 是否为错误页面
     */
    public static boolean isErrorView(View contentView) {
        // Mirrors isEmptyView but tests ERROR_TAG; a null view, a non-FrameLayout or an empty
        // container all give false.
        boolean isErrorView = false;
        if (contentView != null && contentView instanceof FrameLayout) {
            FrameLayout layout = (FrameLayout) contentView;
            if (layout.getChildCount() > 0) {
                View child = layout.getChildAt(0);
                if (child instanceof LinearLayout) {
                    Object tag = child.getTag();
                    if (tag instanceof Integer) {
                        int eventTag = (int) tag;
                        if (eventTag == ERROR_TAG) {
                            isErrorView = true;
                        }
                    }
                }

            }
        }
        return isErrorView;
    }
}
