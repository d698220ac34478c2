/*
 * Singleton that chooses how the app draws the status bar and applies the matching window flags.
 * updateStatusBarType reads the status-bar setting and the ROM type from ImmersiveBarUtil, stores
 * a type from 0 to 4, sets StatusBarController's light mode and then sets flags for that type. The
 * inner factory, once registered with AbsStatusBar, is called back to create status bar views and
 * refresh them, routing to updateStatusBarType, applyStatusBar or the enabled and disabled styles.
 * statusBarType is shared state read by height, visibility and reporting, and it stays 0 until
 * updateStatusBarType runs.
 */
package com.alrivik.feature.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import statusbar.StatusBarController;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.base.environment.windowmanager.StatusBarFactory;
import com.alrivik.ui.statusbar.StatusBarView;
import com.alrivik.ui.widget.AbsStatusBar;
import com.ucweb.common.util.thread.ThreadManager;

import immersive.BaseStatusBarFactory;
import immersive.ImmersiveBarUtil;

import app.keyboard.StatusBarHelper;
import app.sysinfo.ScreenUtil;

public class StatusBarManager {

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes that happen exactly once.
     */
    private static final class InstanceHolder {
        private static final StatusBarManager instance = new StatusBarManager();

        static StatusBarManager get() {
            return instance;
        }
    }

    private class StatusBarFactoryImpl extends BaseStatusBarFactory {
        @Override
        public View createStatusBarView(Context context) {
            StatusBarView statusBarView = new StatusBarView(context);
            statusBarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarHelper.getStatusBarHeight()));
            // The view is shown only when isStatusBarLightMode is true (types 2 to 4 outside the
            // excluded model prefix); that call also updates the controller's light mode.
            boolean isVisible = isStatusBarLightMode(StatusBarManager.this);
            if (isVisible) {
                statusBarView.setVisibility(View.VISIBLE);
            } else {
                statusBarView.setVisibility(View.GONE);
            }
            return statusBarView;
        }

        @Override
        public void refreshStatusBarStyle(StatusBarController controller) {
            if (controller == null) {
                return;
            }

            Context ctx = controller.getContext();
            if (!(ctx instanceof Activity)) {
                return;
            }

            Activity activity = (Activity) ctx;

            // Only the enabled or disabled style is reapplied here; the type and window flags are
            // left as they are.
            if (controller.isEnabled()) {
                StatusBarManager.this.showNavBar(activity);
            } else {
                StatusBarManager.this.hideNavBar(activity);
            }
        }

        @Override
        public void refreshStatusBar(StatusBarController controller) {
            if (controller == null) {
                return;
            }

            // An immersive controller is ignored while the type is 0, which is the case when the
            // setting is off or before any update has run.
            if (controller.isImmersive() && StatusBarManager.isStatusBarTypeNone(StatusBarManager.this)) {
                //沉浸式开启且状态栏类型为0时，不执行任何操作
                return;
            }

            Context ctx = controller.getContext();
            if (!(ctx instanceof Activity)) {
                return;
            }

            Activity activity = (Activity) ctx;
            // Without dark text the type is recomputed and the flags reset before the style is
            // applied; with dark text the window is made fullscreen instead.
            if (!controller.isDarkText()) {
                StatusBarManager.updateStatusBarType(StatusBarManager.this, activity);
                if (controller.isEnabled()) {
                    StatusBarManager.this.showNavBar(activity);
                } else {
                    StatusBarManager.this.hideNavBar(activity);
                }
            } else {
                // A fullscreen controller on a window that already carries FLAG_FULLSCREEN needs
                // no change.
                if (controller.isFullScreen() && StatusBarManager.isFullscreen(StatusBarManager.this, activity)) {
                    return;
                }
                // isTranslucent is passed as the isFullscreen argument, so a translucent
                // controller also gets the delayed FLAG_LAYOUT_NO_LIMITS handling.
                StatusBarManager.applyStatusBar(StatusBarManager.this, activity, controller.isTranslucent());
            }
        }
    }

    public static StatusBarManager getInstance() {
        return InstanceHolder.get();
    }

    // 设置状态栏样式的工厂类
    private final StatusBarFactory statusBarFactory = new StatusBarFactoryImpl();
    //状态栏的类型
    private int statusBarType = 0;
    //nav Bar颜色
    private int navBarColor = -1;
    //状态栏兼容处理
    private final StatusBarHacker statusBarHacker = new StatusBarHacker();

    private StatusBarManager() {
    }

    /**
     * 注册状态栏工厂类
     */
    public void registerStatusBarFactory() {
        AbsStatusBar.setStatusBarFactory(statusBarFactory);
    }

    public StatusBarFactory getStatusBarFactory() {
        return statusBarFactory;
    }

    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度，状态栏类型为0时返回0
     */
    public int getStatusBarHeight() {
        return statusBarType == 0 ? 0 : StatusBarHelper.getStatusBarHeight();
    }

    /**
     * 重置状态栏背景底色
     */
    public void resetLastColor() {
        // Lets the type-3 branch of updateStatusBarType write the colour on its next run even if
        // it equals the cached value.
        navBarColor = -1;
    }

    public void onActivityStarted(Activity activity) {
        // Only type-0 windows get FLAG_LAYOUT_NO_LIMITS on start; if the flag is still set, a
        // clear pending from an earlier stop is cancelled instead.
        if (statusBarType == 0) {
            statusBarHacker.applyClearFlag(activity);
        }
    }

    public void onActivityStopped(Activity activity) {
        // Called for every type, but StatusBarHacker does nothing unless the flag is set, and then
        // clears it 500 ms later.
        statusBarHacker.scheduleClearFlag(activity);
    }

    /**
     * 汇报状态栏类型
     */
    public void reportStatusBarType() {
        // Posted with a delay of 1000; the type is read when the runnable runs, not when it is
        // posted.
        ThreadManager.postDelayed(0, new Runnable() {
            @Override
            public void run() {
                StatAgent.onEvent("app", "status_bar_type", "type", String.valueOf(StatusBarManager.getStatusBarType(StatusBarManager.this)));
            }
        }, 1000);
    }

    /**
     * Static entry the factory uses to reach the private setStatusBarFlags.
     */
    static void applyStatusBar(StatusBarManager manager, Activity activity, boolean isFullscreen) {
        manager.setStatusBarFlags(activity, isFullscreen);
    }

    private void setStatusBarFlags(Activity activity, boolean isFullscreen) {
        Window window = activity.getWindow();
        // FLAG_FORCE_NOT_FULLSCREEN is cleared first so it cannot override the FLAG_FULLSCREEN
        // added next.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Apply then schedule: the flag is set, or a pending clear cancelled, and a new clear is
        // queued, so FLAG_LAYOUT_NO_LIMITS holds for about 500 ms.
        if (isFullscreen) {
            statusBarHacker.applyClearFlag(activity);
            statusBarHacker.scheduleClearFlag(activity);
        }

        // Cutout mode is set only on API 28 and later, where the platform has display cutout
        // support; the value 1 is passed through to ScreenUtil as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ScreenUtil.setCutoutMode(activity, 1);
        }
    }

    private void showNavBar(Activity activity) {
        ImmersiveBarUtil.applyEnabledStyle(activity);
    }

    private void hideNavBar(Activity activity) {
        ImmersiveBarUtil.applyDisabledStyle(activity);
    }

    /**
     * 更新当前状态栏的类型
     *
     * @param activity activity
     */
    static void updateStatusBarType(StatusBarManager manager, Activity activity) {
        // The setting defaults to 1, so the custom status bar is on unless the stored value is 0
        // or less.
        boolean canStatusBarUse = settings.SettingsManager.getInstance().getInt("setting_status_bar_type", 1) > 0;
        if (canStatusBarUse) {
            final int type = ImmersiveBarUtil.getRomType(activity);
            // ROM types 0 to 3 map to type 2, 4 to 3, 5 to 4 and any other value to 1; for example
            // ROM type 4 gives statusBarType 3.
            switch (type) {
                case 0:
                case 1:
                case 2:
                case 3:
                    manager.statusBarType = 2;
                    StatusBarController.setLightMode(true);
                    break;
                case 4:
                    manager.statusBarType = 3;
                    break;
                case 5:
                    manager.statusBarType = 4;
                    break;
                default:
                    manager.statusBarType = 1;
                    break;
            }
        } else {
            manager.statusBarType = 0;
        }

        boolean darkUi = false;
        //判断UI 模式
        if (manager.statusBarType == 2 || manager.statusBarType == 3 || manager.statusBarType == 4) {
            boolean isZuk = Build.MODEL == null ? false : Build.MODEL.startsWith("ZUK");
            //ZUK 机型不启用
            if (!isZuk) {
                darkUi = true;
            }
        }
        StatusBarController.setLightMode(darkUi);
        switch (manager.statusBarType) {
            case 0: {
                // Type 0 is made fullscreen with the delayed FLAG_LAYOUT_NO_LIMITS handling.
                manager.setStatusBarFlags(activity, true);
                break;
            }
            // Type 1 forces a visible system status bar and drops FLAG_LAYOUT_NO_LIMITS at once,
            // which also cancels any pending clear.
            case 1: {
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                manager.statusBarHacker.clearFlag(activity);
                break;
            }
            case 2: {
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Type 2 lays content out under a transparent status bar that the window draws
                // itself; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets setStatusBarColor take
                // effect.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                break;
            }
            case 3: {
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                if (manager.statusBarType == 3) {
                    // The colour is written only when it differs from the cached navBarColor, so
                    // repeated updates skip the call until resetLastColor.
                    if (manager.navBarColor != 0xFFCDCDCD) {
                        app.sysinfo.ScreenUtil.setNavigationBarColor(activity, 0xFFCDCDCD);
                        manager.navBarColor = 0xFFCDCDCD;
                    }
                }
                break;
            }
            case 4: {
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                // Type 4 keeps the system status bar visible but translucent over the content.
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                break;
            }
        }
    }

    /**
     * 判断依据
     *
     * @return 是否是浅色模式
     */
    static boolean isStatusBarLightMode(StatusBarManager manager) {
        // Besides returning the result, this writes it into StatusBarController's light mode, so
        // calling it changes global state.
        boolean darkUi = false;
        //判断UI 模式
        if (manager.statusBarType == 2 || manager.statusBarType == 3 || manager.statusBarType == 4) {
            boolean isZuk = Build.MODEL == null ? false : Build.MODEL.startsWith("ZUK");
            //ZUK 机型不启用
            if (!isZuk) {
                darkUi = true;
            }
        }
        StatusBarController.setLightMode(darkUi);
        return darkUi;
    }

    static boolean isStatusBarTypeNone(StatusBarManager manager) {
        return manager.statusBarType == 0;
    }

    static int getStatusBarType(StatusBarManager manager) {
        return manager.statusBarType;
    }

    /**
     * 是否全屏模式
     *
     * @param activity activity
     */
    static boolean isFullscreen(StatusBarManager manager, Activity activity) {
        Window window = activity.getWindow();
        // Checks FLAG_FULLSCREEN on the window's attributes, not any controller setting.
        return manager.statusBarHacker.hasFullscreenFlag(window);
    }
}
