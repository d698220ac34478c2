/*
 * Builds shape backgrounds and converts density-independent sizes to pixels using the display
 * density of the context held by AppCore. The state drawable is made from two rounded rectangles
 * that share border colour, a one-pixel stroke and corner radius, and differ only in fill colour.
 */
package app.util9;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import app.core.AppCore;

public class DrawableUtil {

    /**
     * Returns the same sum with 0.5 added but not truncated, so the result sits half a pixel above
     * the exact product.
     */
    public static float dpToPx(float dpSize) {
        return dpSize * AppCore.getInstance().getContext().getResources().getDisplayMetrics().density + 0.5f;
    }

    public static int dpToPxInt(float dpSize) {
        // Adding 0.5 before the int cast rounds to nearest: 10.2dp at density 3.0 gives 30.6 + 0.5
        // = 31.1, cast to 31.
        return (int)(dpSize * AppCore.getInstance().getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static GradientDrawable createRoundRectDrawable(int borderColor, int borderWidth, int bgColor, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(borderWidth, borderColor);
        // 设置圆角半径
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(bgColor);
        return drawable;
    }

    public static StateListDrawable createStateDrawable(int borderColor, int bgColor, int bgColorP, int cornerRadius) {// StateListDrawable selector
        GradientDrawable backgroundSprDrawablePressed = DrawableUtil.createRoundRectDrawable(borderColor, 1, bgColorP, cornerRadius);
        GradientDrawable backgroundSprDrawableNormal = DrawableUtil.createRoundRectDrawable(borderColor, 1, bgColor, cornerRadius);
        //setShape 变成矩形
        backgroundSprDrawablePressed.setShape(0);
        backgroundSprDrawableNormal.setShape(0);
        StateListDrawable mBgDrawable = new StateListDrawable();
        // The pressed state must be added first because a StateListDrawable uses the first
        // matching entry, and the empty state set on the next line matches every state.
        mBgDrawable.addState(new int[]{android.R.attr.state_pressed}, backgroundSprDrawablePressed);
        mBgDrawable.addState(new int[]{}, backgroundSprDrawableNormal);
        return mBgDrawable;
    }

    /** The named drawable tinted with the theme colour called colorName. */
    public static Drawable getTintedDrawable(String name, String colorName) {
        // Delegates entirely to ResourceUtil, so lookup and fallback behaviour are defined there.
        return com.alrivik.ui.resource.ResourceUtil.getTintedDrawable(name, colorName);
    }
}
