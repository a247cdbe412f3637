/*
 * An EditText with a clear icon in the right compound-drawable slot, shown only while the field
 * has focus and holds text. A touch released over that icon empties the field and tells the clear
 * listener. The view registers itself as its own focus listener and text watcher, then forwards
 * those events to the optional listeners set here. shake plays a short horizontal wobble.
 */
package com.zenbetra.currencyknowledge.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.zenbetra.currencyknowledge.R;

/*
 * ClearEditText.java
 * @description 带清除按钮的EditText
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {
    private Drawable clearIcon;
    private boolean focused;
    
    private OnClearListener clearListener;
    private OnClearFocusChangeListener focusListener;
    private OnTextChangeListener textChangeListener;
    
    public interface OnClearFocusChangeListener {
        public void onFocusChanged(ClearEditText view, boolean hasFocus);
    }
    
    /**
     * Use this instead of setOnFocusChangeListener: init installs the view itself as that
     * listener, and a replacement would stop the icon from following focus.
     */
    public void setClearEtFocusChangeListener(OnClearFocusChangeListener listener) {
        this.focusListener = listener;
    }
    
    public interface OnTextChangeListener {
        public void onTextChange(ClearEditText view, CharSequence text, int start, int lengthBefore, int lengthAfter);
        
        public void onAfterTextChange(ClearEditText view, Editable s);
    }
    
    public void setListener(OnTextChangeListener listener) {
        this.textChangeListener = listener;
    }
    
    public interface OnClearListener {
        public void onClear();
    }
    
    public void setOnClearListener(OnClearListener l) {
        this.clearListener = l;
    }
    
    public ClearEditText(Context context) {
        this(context, null);
    }
    
    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }
    
    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        // A drawable already in the right slot becomes the clear icon; otherwise the default
        // selector is used.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.delete_selector);
        }
        // Bounds are required because setClearIconVisible uses setCompoundDrawables, which draws a
        // drawable with the bounds it already has.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The hit area is the strip between the text area and the right padding. With
                // width 400, total right padding 60 and padding 10, a release at x between 340 and
                // 390 clears the field.
                boolean isInnerWidth = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < getWidth() - getPaddingRight());
                if (isInnerWidth) {
                    // Emptying the text runs onTextChanged, which hides the icon while focused.
                    setText("");
                    if (clearListener != null) {
                        clearListener.onClear();
                    }
                }
            }
        }
        // The event always reaches the normal handling, including after a clear.
        return super.onTouchEvent(event);
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // focused lets onTextChanged ignore text set while the field lacks focus, so such text
        // does not bring back the icon.
        this.focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        }
        else {
            setClearIconVisible(false);
        }
        if (focusListener != null) {
            focusListener.onFocusChanged(this, hasFocus);
        }
    }
    
    
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // The left, top and bottom drawables are passed back unchanged, so only the right slot
        // changes.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
        if (textChangeListener != null) {
            textChangeListener.onTextChange(this, s, start, before, count);
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        if (textChangeListener != null){
            textChangeListener.onAfterTextChange(this, s);
        }
    }
    
    public void shake() {
        startAnimation(createShakeAnimation(5));
    }

    /**
     * create shake animation
     *
     * @param counts 1秒钟内震动多少次
     */
    public static Animation createShakeAnimation(int counts) {
        // Moves from 0 to 10 pixels along x. The CycleInterpolator turns that into counts sine
        // cycles over the 1000 ms, so shake gives five back-and-forth swings of up to 10 pixels
        // each way.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
