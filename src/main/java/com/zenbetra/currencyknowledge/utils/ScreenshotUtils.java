package com.zenbetra.currencyknowledge.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * Pictures of the screen for sharing.
 */
public class ScreenshotUtils {

    private ScreenshotUtils() {
    }

    /**
     * What the activity's window shows, without the status bar.
     */
    public static Bitmap fromActivity(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        Bitmap screen = fromView(decorView);
        int statusBarHeight = AppUtils.getStatusBarHeight(activity);
        return Bitmap.createBitmap(screen, 0, statusBarHeight, screen.getWidth(), screen.getHeight() - statusBarHeight);
    }

    /**
     * The view drawn at its size. A view that has not been laid out (one that is hidden, say) is
     * first measured at the width of its parent, or at its natural size without one.
     */
    public static Bitmap fromView(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
            int widthSpec = parent != null && parent.getWidth() > 0
                    ? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The two pictures one above the other on a white ground, as wide as the wider one.
     */
    public static Bitmap combine(Bitmap top, Bitmap bottom) {
        Bitmap combined = Bitmap.createBitmap(Math.max(top.getWidth(), bottom.getWidth()),
                top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combined);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        return combined;
    }
}
