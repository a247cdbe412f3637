/*
 * Switches a screen between empty, loading, error and content states by stacking three state
 * layouts in one frame and toggling their visibility. The layouts come from XML attributes with
 * built-in defaults, and all three start hidden. Views registered with addBindViews form the
 * content: each show method for a state hides them and reveals one state layout, while showContent
 * shows them again and hides every state layout. Text passed as null or empty leaves the previous
 * text in place.
 */
package com.zenbetra.currencyknowledge.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetra.currencyknowledge.R;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义view
 */

public class EmptyLayout extends AutoFrameLayout {
    /**
     * 空布局
     */
    private View emptyView;
    /**
     * 错误布局
     */
    private View errorView;
    /**
     * 加载中布局
     */
    private View loadingView;

    /**
     * 空布局文字
     */
    private TextView emptyText;
    /**
     * 加载失败
     */
    private TextView errorText;
    /**
     * 點擊重試
     */
    private TextView retryText;
    /**
     * 數據加載中
     */
    private TextView loadingText;
    /**
     * 空布局图片
     */
    private ImageView contentImage;

    /**
     * 加载中旋转动画
     */
    private AVLoadingIndicatorView loadingIndicator;

    /**
     * 上下文
     */
    private Context context;
    /**
     * 需要绑定的views
     */
    private List<View> views;

    /**
     * 加载过程是否显示
     */
    private boolean showLoading;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the state layouts in the order empty, loading, error, each filling the frame; any
     * of them can be replaced with the emptyLayout, loadingLayout or errorLayout attribute, and
     * isShowLoading defaults to true.
     */
    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        views = new ArrayList<>();

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TypedArray custormAttrs = context.obtainStyledAttributes(attrs, R.styleable.EmptyLayout, 0, 0);
        emptyView = View.inflate(context, custormAttrs.getResourceId(R.styleable.EmptyLayout_emptyLayout, R.layout.layout_empty), null);
        emptyText = (TextView) emptyView.findViewById(R.id.tvEmptyText);
        contentImage = (ImageView) emptyView.findViewById(R.id.iv_content);
        addView(emptyView, layoutParams);

        loadingView = View.inflate(context, custormAttrs.getResourceId(R.styleable.EmptyLayout_loadingLayout, R.layout.layout_loading), null);
        loadingText = (TextView) loadingView.findViewById(R.id.tvLoadingText);
        loadingIndicator = (AVLoadingIndicatorView) loadingView.findViewById(R.id.avIndicatorView);
        addView(loadingView, layoutParams);

        errorView = View.inflate(context, custormAttrs.getResourceId(R.styleable.EmptyLayout_errorLayout, R.layout.layout_error), null);
        errorText = (TextView) errorView.findViewById(R.id.tv_error);
        retryText = (TextView) errorView.findViewById(R.id.tv_retry);
        addView(errorView, layoutParams);

        showLoading = custormAttrs.getBoolean(R.styleable.EmptyLayout_isShowLoading, true);
        // Recycled only after every attribute, including isShowLoading, has been read.
        custormAttrs.recycle();

        //默认不显示任何布局
        hideAllViews();
    }

    /**
     * Inflates the resource without a parent and hands it to the View overload.
     */
    public void setEmptyView(int resId) {
        View view = View.inflate(context, resId, null);
        setEmptyView(view);
    }

    /**
     * 设置空布局 只责设置布局，不做显示
     *
     * @param layout 空布局
     */
    public void setEmptyView(View layout) {
        // Detaches the current empty view only if it is still a child, so the old layout is not
        // left stacked under the new one.
        if (indexOfChild(emptyView) != -1) {
            removeView(emptyView);
        }
        emptyView = layout;
        // The replacement must contain tvEmptyText and iv_content, since the show methods write to
        // them.
        emptyText = (TextView) emptyView.findViewById(R.id.tvEmptyText);
        contentImage = (ImageView) emptyView.findViewById(R.id.iv_content);
        addView(emptyView);
        // A new empty view joins hidden, like the other layouts; it appears on the next showEmpty
        // call.
        hideAllViews();
    }

    /**
     * 绑定需要显示或者隐藏的view
     *
     * @param views 绑定的views
     */
    public void addBindViews(View... views) {
        // Null entries are skipped; a view passed twice is stored twice, and each entry only ever
        // has its visibility set.
        for (View view : views) {
            if (view != null) {
                this.views.add(view);
            }
        }
    }

    /**
     * 显示空布局
     */
    public void showEmpty() {
        showEmptyWithText(null);
    }

    public void showEmptyWithImage(@DrawableRes int imageResId) {
        showEmptyWithTextAndImage(null, imageResId);
    }

    public void showEmptyWithText(String text) {
        showEmptyWithTextAndImage(text, 0);
    }

    /**
     * @param imageResId 显示图片的资源id
     */
    public void showEmptyWithTextAndImage(String text, @DrawableRes int imageResId) {
        // Bound views are hidden first, then all state layouts, which leaves the empty layout as
        // the only one visible.
        setBindViews(View.GONE);
        hideAllViews();
        emptyView.setVisibility(View.VISIBLE);
        contentImage.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            emptyText.setText(text);
        }
        // Zero means no image was given, so the image shown last stays; for example, after
        // showEmptyWithImage(icon), a later showEmpty still shows icon.
        if (imageResId != 0) {
            contentImage.setImageResource(imageResId);
        }
    }

    public void showError(View.OnClickListener errorClickListener) {
        showErrorWithText(null, errorClickListener);
    }

    /**
     * 加载失败
     *
     * @param text 显示错误信息
     */
    private void showErrorWithText(String text, View.OnClickListener errorClickListener) {
        // Through showError, text is null here, so the error text from the layout is kept.
        if (!TextUtils.isEmpty(text)) {
            errorText.setText(text);
        }
        setBindViews(View.GONE);
        hideAllViews();

        errorView.setVisibility(View.VISIBLE);
        // The retry label is reset on every error display, undoing the disabled state that a
        // previous retry click left.
        setOnRetryClick(errorClickListener);
    }

    /**
     * 设置重试点击事件
     */
    private void setOnRetryClick(final View.OnClickListener errorClickListener) {
        retryText.setEnabled(true);
        retryText.setText(R.string.str_retry);
        retryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the retry label stays enabled and unchanged. With one, it is
                // disabled and shows the loading string until the next showError resets it, so
                // repeated taps fire the listener only once.
                if (errorClickListener != null) {
                    retryText.setEnabled(false);
                    retryText.setText(R.string.str_retry_loading);
                    errorClickListener.onClick(v);
                }
            }
        });
    }

    public void showLoading(String text) {
        setBindViews(View.GONE);
        if (!TextUtils.isEmpty(text)) {
            loadingText.setText(text);
        }
        // The indicator animation runs only when the loading layout is going to be shown.
        if (loadingIndicator != null && showLoading) {
            loadingIndicator.show();
        }
        hideAllViews();
        // With showLoading off, the loading layout is INVISIBLE rather than GONE, so the frame
        // shows a blank area while the bound views are hidden.
        loadingView.setVisibility(showLoading ? View.VISIBLE : View.INVISIBLE);
    }

    public void showLoading() {
        showLoading(null);
    }

    private void hideAllViews() {
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void setBindViews(int visible) {
        for (View view : views) {
            view.setVisibility(visible);
        }
    }

    /**
     * Undoes any show call: bound views come back and all three state layouts are hidden.
     */
    public void showContent() {
        setBindViews(View.VISIBLE);
        hideAllViews();
    }
}
