/*
 * Toolbox message handler that shows a banner announcing the upgraded web assistant. It reports
 * the SNIFFER_UPGRADE_HINT priority, the toolbox style and forced display. onShow builds the
 * banner text and click listener, then picks the search-window or web-window banner path from the
 * window's runtime type. The listener stores a preference flag and reports display when the banner
 * shows. The right button opens the sniffer toolbox dialog and reports a click. dismiss closes
 * whatever banner the shared PopupBannerManager holds.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.alrivik.feature.clouddrive.sniffer.SnifferSaveHelper;
import com.alrivik.feature.clouddrive.sniffer.SnifferStats;
import com.alrivik.feature.clouddrive.sniffer.SnifferToolboxDialog;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;
import com.alrivik.feature.webwindow.view.PopupClickListener;
import com.alrivik.feature.webwindow.view.ToolBarPopBanner;
import com.alrivik.feature.webwindow.view.WebPopupsBanner;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.context2.AppContextHolder;
import app.brivatia.PopupBannerManager;
import app.prefs2.PrefsUtil;
import toolbox.sniff.SniffPriority;
import toolbox.sniff.ToolboxMsgHandler;
import app.velreria.params.VelreRiaParams;

/**
 * 提示嗅探功能升级的弹窗
 */
class SniffUpgradePopup implements ToolboxMsgHandler {

    /**
     * The window the banner is attached to; its runtime type decides which show path runs.
     */
    final AbsWindow window;

    SniffUpgradePopup(WebFloatPanelPlugin plugin, AbsWindow window) {
        this.window = window;
    }

    @Override
    public int priority() {
        return SniffPriority.SNIFFER_UPGRADE_HINT;
    }

    @Override
    public boolean canHandle() {
        return false;
    }

    @Override
    public ToolboxSniffStyle getSniffStyle() {
        return ToolboxSniffStyle.TOOLBOX;
    }

    @Override
    public boolean isForceShow() {
        return true;
    }

    @Override
    public void dismiss() {
        PopupBannerManager.getInstance().dismiss();
    }

    @Override
    public boolean onShow() {
        ToolBarPopBanner.BannerParams bannerParams = new ToolBarPopBanner.BannerParams();
        bannerParams.title = "网页智能助手全新升级";
        bannerParams.subtitle = "可体验全新的资源检测和云收藏功能";
        bannerParams.rightButtonText = "我知道了";
        // Uses the same auto-dismiss duration as WebWindowSniffPopup.
        bannerParams.autoDismissDelay = SnifferSaveHelper.getPluginShowDuration();
        PopupClickListener popupClickListener = new PopupClickListener() {

            @Override
            public void onPositionChanged(boolean isToolBar) {
            }

            @Override
            public void onShow() {
                // Stored in the show callback rather than before the show request, so the flag
                // stays unset when a banner never appears.
                PrefsUtil.putBoolean("98B0E2BA2D61350E", true);
                SnifferStats.reportUpdateTipsDisplay();
            }

            @Override
            public void onContentClick() {
            }

            @Override
            public void onButtonClick() {
                // The dialog is built on the application context, not on the window.
                new SnifferToolboxDialog(AppContextHolder.getContext()).show();
                SnifferStats.reportUpdateTipsClick();
            }

            @Override
            public void onDismiss(WebPopupsBanner.DismissType type) {
            }

            @Override
            public void onLeftButtonClick() {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onAutoDismiss() {
            }
        };
        // Search windows take the search path. Other WebWindows get the banner only when their URL
        // lacks the biz string. Any other window shows nothing.
        if (window instanceof BaseSearchWebWindow) {
            PopupBannerManager.getInstance().showOnSearchWindow((BaseSearchWebWindow) window, 0L, true, bannerParams, popupClickListener);
        } else if ((window instanceof WebWindow) && !VelreRiaParams.hasBizStr(window.getUrl())) {
            PopupBannerManager.getInstance().showOnWebWindow((WebWindow) window, 0L, true, bannerParams, popupClickListener);
        }
        // Returns true even when neither branch showed a banner.
        return true;
    }
}
