/*
 * Plays a download-tips Lottie animation on the address bar's menu button of the current window,
 * and records when it last played so callers can ask whether that was within the last minute. Only
 * WebWindow and BaseSearchWebWindow are handled. For any other window, or when the address bar,
 * toolbar or menu button is missing or not a ToolbarItemView, nothing plays and the timestamp is
 * left unchanged. The timestamp is a static field, written by the static show method and read by
 * the instance check reached through INSTANCE.
 */
package app.home.toolbar;

import android.view.View;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.ToolbarItemView;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.addressbar.AddressBarToolbar;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import org.jetbrains.annotations.NotNull;

public final class AccessibleManager {

    /**
     * Wall-clock milliseconds of the last play; it stays zero until the first one, so
     * isRecentlyShown is false before any play.
     */
    private static long lastShownTime;

    @NotNull
    public static final AccessibleManager INSTANCE = new AccessibleManager();
    private AccessibleManager() {
    }

    public static void showDownloadTips(AbsWindow currentWindow) {
        ToolbarItemView toolbarItemView = null;
        if (currentWindow instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) currentWindow;
            AddressBar addressBar = webWindow.getAddressBar();
            View menuBtn = null;
            if (addressBar != null) {
                AddressBarToolbar toolbar = addressBar.getAddressToolbar();
                if (toolbar != null) {
                    menuBtn = toolbar.getMenuBtn();
                }
            }
            if (menuBtn instanceof ToolbarItemView) {
                toolbarItemView = (ToolbarItemView) menuBtn;
            }
        } else if (currentWindow instanceof BaseSearchWebWindow) {
            BaseSearchWebWindow webWindow = (BaseSearchWebWindow) currentWindow;
            AddressBar addressBar = webWindow.getAddressBar();
            View menuBtn = null;
            if (addressBar != null) {
                AddressBarToolbar toolbar = addressBar.getAddressToolbar();
                if (toolbar != null) {
                    menuBtn = toolbar.getMenuBtn();
                }
            }
            if (menuBtn instanceof ToolbarItemView) {
                toolbarItemView = (ToolbarItemView) menuBtn;
            }

        }
        if (toolbarItemView != null) {
            // Stamped only once a menu button was actually found.
            lastShownTime = System.currentTimeMillis();
            // A running animation is stopped first so the new one replaces it.
            if (toolbarItemView.isLottiePlaying()) {
                toolbarItemView.stopLottie();
            }
            // The animation asset is chosen by the current night mode.
            toolbarItemView.playLottie((ResourceUtil.isNightMode() ? "lottie/menu_download_tips/night/data.json" : "lottie/menu_download_tips/day/data.json"), null, 1, true, null);
        }
    }

    public final boolean isRecentlyShown() {
        // True only within 60 000 ms of the last play; for example, shown at t=100 000, a call at
        // 159 999 gives 59 999 and returns true, while a call at 160 000 returns false.
        return System.currentTimeMillis() - lastShownTime < 60 * 1000L;
    }
}
