/*
 * Static helpers for Android views and screen metrics: building a single-line TextView, detaching
 * a view from its parent ViewGroup, converting dp to px, and reading screen size, density and
 * status-bar height. Each size reader asks the WindowManager's default display for fresh
 * DisplayMetrics on every call, so nothing is cached and results follow the current configuration.
 * The methods share no state.
 */
package com.elravo.adn.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DisplayUtils {

    /**
     * 创建一个单行的文本
     *
     * @param gravityType 0：左，1：中，2：右
     */
    public static TextView createSingleLineText(Context context, int textSize, int textColor, String text, int gravityType) {
        TextView tv = new TextView(context);
        // setTextSize(float) takes scaled-pixel (sp) units, and a zero or negative size keeps the
        // TextView's default size.
        if (textSize > 0) {
            tv.setTextSize(textSize);
        }

        tv.setTextColor(textColor);
        tv.setSingleLine(true);
        // In single-line mode, text too long for the width is cut at the end with an ellipsis.
        tv.setEllipsize(TextUtils.TruncateAt.END);
        if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
        }
        // Any gravityType other than 0, 1 or 2 leaves the TextView's default gravity; case 0 comes
        // last, so it needs no break.
        switch (gravityType) {
            case 1:
                tv.setGravity(Gravity.CENTER);
                break;
            case 2:
                tv.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
            case 0:
                tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }

        return tv;
    }

    /**
     * 从父容器中移除
     */
    public static void removeFromParent(View child) {
        if (child == null) {
            return;
        }
        // A null parent fails the instanceof check, so a detached view is left alone;
        // removeIfAttached below does the same work.
        if (child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
    }

    /**
     * 如果挂载了则移除
     *
     * @param child 需要移除的子View
     */
    public static void removeIfAttached(@Nullable View child) {
        if (child != null && child.getParent() != null && child.getParent() instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) child.getParent();
            vg.removeView(child);
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(@NonNull Context context, float dipValue) {
        float pxScale = context.getResources().getDisplayMetrics().density;
        // The cast truncates toward zero and the result is floored at 1, so no size collapses to
        // zero pixels: 0.3 dp at density 2.0 gives (int) 0.6 = 0, which is returned as 1. Zero and
        // negative inputs also return 1.
        int px = (int) (dipValue * pxScale);
        return Math.max(px, 1);
    }

    /**
     * 获取屏幕宽度dp
     *
     * @param context context
     * @return widthDp
     */
    public static int getScreenWidthDp(@NonNull Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        float displayDensity = displayMetrics.density;
        // The division truncates, so 1080 px at density 2.75 is 392.7, returned as 392 dp.
        int widthDp = (int) (displayMetrics.widthPixels / displayDensity);
        return widthDp;
    }

    /**
     * @param context context
     * @return 屏幕高度(px)
     */
    public static int getScreenHeightPixels(@NonNull Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * @param context context
     * @return 屏幕宽度(px)
     */
    public static int getScreenWidthPixels(@NonNull Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * @param context context
     * @return 屏幕高度(dp)
     */
    public static int getScreenHeightDp(@NonNull Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        float displayDensity = displayMetrics.density;
        // Uses the same truncation as the width: heightPixels divided by density, with the
        // fraction dropped.
        int widthDp = (int) (displayMetrics.heightPixels / displayDensity);
        return widthDp;
    }

    public static int getStatusBarHeight(@NonNull Context context) {
        // Looks up the framework dimension status_bar_height in the android package. getIdentifier
        // returns 0 when the dimension is absent, and the method then returns 0 instead of
        // throwing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static float getScreenDensity(@NonNull Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics.density;
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * 安全的设置visibility
     *
     * @param view       需要设置visibility的View
     * @param visibility 目标visibility
     */
    public static void setVisibilitySafe(@Nullable View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }
}
