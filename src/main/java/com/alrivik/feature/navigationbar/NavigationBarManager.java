/*
 * Styles and hides an activity's system navigation bar through the shared getInstance object.
 * attach and refreshIconMode choose a black or white bar from day or night mode, and
 * applyNavBarStyle detects the bar once, then edits window flags and color. The hide and show
 * methods flip two visibility bits, and showing restyles the bar. mMode and the detection result
 * are shared state.
 */
package com.alrivik.feature.navigationbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;
import androidx.annotation.RequiresApi;

import com.alrivik.ui.resource.ResourceUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.display.NavBarDetector;
import app.prefs2.SharedPrefs;

@Keep
/**
 * 导航控制栏(虚拟按键NavigationBar)管理类
 */
public class NavigationBarManager {
    /**
     * Names the background brightness kept in mMode; source retention, so only lint checks use it.
     */
    @Keep
    @IntDef({NaviBarMode.DARK, NaviBarMode.LIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NaviBarMode {
        int DARK = 0;
        int LIGHT = 1;
    }

    /**
     * Set before detection runs, so even an attempt that throws is not repeated.
     */
    private boolean mChecked;
    private boolean mSupported;
    /**
     * Names the last background applied, not the icons: a black bar records DARK, a white one
     * LIGHT.
     */
    private int mMode = NaviBarMode.LIGHT;

    private static final class InstanceHolder {
        private static final NavigationBarManager INSTANCE = new NavigationBarManager();

        static NavigationBarManager get() {
            return INSTANCE;
        }
    }

    public static NavigationBarManager getInstance() {
        return NavigationBarManager.InstanceHolder.get();
    }

    /**
     * Fits the navigation bar icons of the given activity to the current day or night mode (Android 10 and
     * later).
     */
    public void attach(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            refreshIconMode(activity);
        }
    }

    /** Puts the navigation bar back to the style of the current day or night mode; same as {@link #attach}. */
    public void restoreNavigationBar(Activity activity) {
        attach(activity);
    }

    /**
     * 刷新导航条图标的明暗模式
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void refreshIconMode(Activity activity) {
        // Uses the shared instance rather than this; night mode gets a black bar with light icons,
        // day mode a white bar with dark icons.
        if (ResourceUtil.isNightMode()) {
            InstanceHolder.get().applyLightNavBar(activity);
        } else {
            InstanceHolder.get().applyDarkNavBar(activity);
        }
    }

    @NaviBarMode
    public int getMode() {
        return mMode;
    }
    /**
     * 应用导航条样式
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public boolean applyNavBarStyle(Activity activity, int color, NaviBarIconMode mode) {
        // 仅针对 Android 8.1 以上适配
        boolean isGteAndroid81 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
        // The SharedPrefs switch defaults to true; if either check fails the window is untouched
        // and false is returned.
        if (isGteAndroid81 && SharedPrefs.getBoolean("", true)) {
            if (!mChecked) {
                mChecked = true;
                try {
                    // A Throwable here leaves mSupported false from then on.
                    mSupported = NavBarDetector.hasNavigationBar(activity);
                } catch (Throwable ignored) {
                }
            }
            if (mSupported) {
                // 动态调整 NavigationBar 样式
                int naviBarSystemUiFlag = 0;
                // DARK icons map to the light-navigation-bar flag, which makes the system draw
                // dark icons.
                boolean darkIcon = mode == NaviBarIconMode.DARK;
                Window window = activity.getWindow();
                // setNavigationBarColor takes effect only with translucent navigation off and
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS on, hence this clear and the addFlags below.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Starting from the current flags keeps other bits, such as hideNavigationBar's,
                // and changes just this one.
                naviBarSystemUiFlag = window.getDecorView().getSystemUiVisibility();
                if (darkIcon) {
                    naviBarSystemUiFlag |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                } else {
                    naviBarSystemUiFlag &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
                window.getDecorView().setSystemUiVisibility(naviBarSystemUiFlag);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(color);
                return true;
            }
        }
        return false;
    }

    /**
     * 亮色导航按钮
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void applyLightNavBar(Activity activity) {
        // mMode changes only when the style was applied, so a failed call keeps the old value.
        if (applyNavBarStyle(activity, Color.BLACK, NaviBarIconMode.LIGHT)) {
            mMode = NaviBarMode.DARK;
        }
    }

    /**
     * 深色导航按钮
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void applyDarkNavBar(Activity activity) {
        if (applyNavBarStyle(activity, Color.WHITE, NaviBarIconMode.DARK)) {
            mMode = NaviBarMode.LIGHT;
        }
    }

    /** Hides the navigation bar of the given activity (immersive; a swipe shows it for a moment). */
    public void hideNavigationBar(Activity activity) {
        if (activity == null) return;
        View decor = activity.getWindow().getDecorView();
        // OR-ing keeps existing bits, including the icon bit set by applyNavBarStyle.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | HIDE_NAVIGATION_FLAGS);
    }

    /** Shows the navigation bar of the given activity again, in the style of the current day or night mode. */
    public void showNavigationBar(Activity activity) {
        if (activity == null) return;
        View decor = activity.getWindow().getDecorView();
        // Clears only the two hide bits before attach restyles the bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~HIDE_NAVIGATION_FLAGS);
        attach(activity);
    }

    /** Shows the navigation bar of the given activity again, in the given color and icon mode. */
    public void showNavigationBar(Activity activity, int color, NaviBarIconMode mode) {
        if (activity == null) return;
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~HIDE_NAVIGATION_FLAGS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Unlike applyLightNavBar and applyDarkNavBar, this path leaves mMode unchanged.
            applyNavBarStyle(activity, color, mode);
        }
    }

    private static final int HIDE_NAVIGATION_FLAGS =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

}
