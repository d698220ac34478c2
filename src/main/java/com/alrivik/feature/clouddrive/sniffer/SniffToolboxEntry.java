/*
 * Toolbox sniff handler that shows a popup banner inviting the user to turn on resource saving for
 * a web window, and runs the save flow when they confirm. The toolbox queue picks it up only when
 * the "cms_toolbox_sniff_linkage" config flag is on. onShow builds banner text and colours from
 * ConfigHolder and asks the event bus for the current window, then shows the banner. The banner's
 * listener records stats, accepts authorization and calls ShareStatsTracker.promptSave on confirm.
 * On close it may bring back an authorize float bar, and on dismiss it re-checks the web view
 * layout.
 */
package com.alrivik.feature.clouddrive.sniffer;

import app.brivatia.PopupBannerManager;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.webwindow.WebPageLayer;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;
import com.alrivik.feature.webwindow.view.PopupClickListener;
import com.alrivik.feature.webwindow.view.ToolBarPopBanner;
import com.alrivik.feature.webwindow.view.WebPopupsBanner;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import cms.PelreTo;

import message.EventDispatcher;
import message.MessageIds;

import app.util5.StringUtils2;

import toolbox.sniff.SniffPriority;
import toolbox.sniff.ToolboxMsgHandler;

/**
 * 工具栏资源sniff提示
 */
class SniffToolboxEntry implements ToolboxMsgHandler {

    /**
     * Tracker passed to ShareStatsTracker.promptSave and bannerStyleKey when the user confirms.
     */
    final ShareStatsTracker sniffer;
    final WebWindow webWindow;
    /**
     * Source of the item counts and video flags that decide direct or fast save on confirm.
     */
    final SnifferItemManager itemManager;

    SniffToolboxEntry(ShareStatsTracker sniffer, WebWindow window, SnifferItemManager itemManager) {
        this.sniffer = sniffer;
        this.webWindow = window;
        this.itemManager = itemManager;
    }

    @Override
    public boolean canHandle() {
        // Defaults to false, so the handler stays inactive unless the config enables it.
        return PelreTo.getBoolean("cms_toolbox_sniff_linkage", false);
    }

    @Override
    public ToolboxSniffStyle getSniffStyle() {
        return ToolboxSniffStyle.SNIFF;
    }

    @Override
    public int priority() {
        return SniffPriority.SNIFF;
    }

    @Override
    public boolean isForceShow() {
        return false;
    }

    @Override
    public void dismiss() {
        // Dismisses whatever banner PopupBannerManager holds, not only one shown by this entry.
        PopupBannerManager.getInstance().dismissBanner();
    }

    @Override
    public boolean onShow() {
        ToolBarPopBanner.BannerParams bannerParams = new ToolBarPopBanner.BannerParams();
        bannerParams.title = config.ConfigHolder.getInstance().getTitle();
        bannerParams.subtitle = config.ConfigHolder.getInstance().getSubtitle();
        bannerParams.rightButtonText = "立即开启";
        bannerParams.autoDismissDelay = SnifferSaveHelper.getPluginShowDuration();
        // showLoading is set for every style; the blue style below only swaps its animation and
        // text colour.
        bannerParams.showLoading = true;

        String style = config.ConfigHolder.getInstance().getBackgroundStyle();
        // The "blue_bg" style recolours the title, buttons, arrow and loading parts for a blue
        // background. The "image_bg" style only sets an image URL, and only if one is configured.
        // Any other value keeps the BannerParams defaults.
        if (StringUtils2.equalsNullSafe("blue_bg", style)) {
            bannerParams.rightButtonBgColor = ResourceUtil.getColor("popups_view_title_ffffff");
            bannerParams.rightButtonTextColor = ResourceUtil.getColor("popups_view_bg_FF0D53FF");
            bannerParams.arrowColor = ResourceUtil.getColor("popups_view_bg_FF0D53FF");
            bannerParams.smartColor = ResourceUtil.getColor("popups_view_title_ffffff");

            bannerParams.closeColor = ResourceUtil.getColorWithAlpha("popups_view_title_ffffff", 1f);
            bannerParams.loadingTextColor = ResourceUtil.getColor("popups_view_title_ffffff");
            // Makes sure the white loading animation is used on the blue background.
            if (!StringUtils2.equalsNullSafe("lottie/popup_banner_loading_white", bannerParams.lottiePath)) {
                bannerParams.lottiePath = "lottie/popup_banner_loading_white";
            }

            bannerParams.subtitleColor = ResourceUtil.getColorWithAlpha("White_Constant", 0.5f);
            bannerParams.titleColor = ResourceUtil.getColor("popups_view_title_ffffff");
        } else if (StringUtils2.equalsNullSafe("image_bg", style) && StringUtils2.isNotBlank(config.ConfigHolder.getInstance().getBackgroundImage())) {
            bannerParams.imageUrl = config.ConfigHolder.getInstance().getBackgroundImage();
        }

        // The one-element array is a writable holder handed to WebWindowFillCheck. It starts
        // false, so the banner is skipped unless that check sets it during the synchronous send.
        boolean[] isAuthorized = {false};
        EventDispatcher.getInstance().sendSync(MessageIds.QUERY_CURRENT_WINDOW, 0, 0, new WebWindowFillCheck(isAuthorized));
        if (!isAuthorized[0]) {
            // Returning false tells the toolbox that nothing was shown.
            return false;
        }

        boolean success = PopupBannerManager.getInstance().showBanner(webWindow, 0L, true, bannerParams, new PopupClickListener() {
            @Override
            public void onConfirm() {
                SnifferSaveHelper.acceptAuthorization("tips");

                boolean directSave = PelreTo.getBoolean("sniffer_tips_banner_single_direct_save", true);
                // Direct save needs the config flag (default true), exactly one sniffed item and
                // no video page. For example, 1 item on a non-video page keeps it true, while 2
                // items or a video page make it false.
                if (directSave && itemManager != null && itemManager.countItems() == 1 && !itemManager.hasVideoPage()) {
                    directSave = true;
                } else {
                    directSave = false;
                }
                boolean fastSave = false;
                // Fast save is considered only for a direct save, and then needs a video item,
                // fast save enabled and a ZVip member.
                if (directSave && itemManager != null && !itemManager.isEmpty()) {
                    fastSave = itemManager.hasVideo() && SnifferSaveHelper.isFastSaveEnabled() && MemberModel.getInstance().isZVip();
                }
                ShareStatsTracker.promptSave(sniffer, ShareStatsTracker.bannerStyleKey(sniffer, true), fastSave, directSave, webWindow, null);
            }

            @Override
            public void onDismiss(WebPopupsBanner.DismissType dismissType) {
                // After the banner goes away, WebWindowFillCallback resets the web view layout if
                // authorization is still pending and the view no longer fills its parent.
                EventDispatcher.getInstance().send(MessageIds.QUERY_CURRENT_WINDOW, 0, 0, new WebWindowFillCallback());
            }

            @Override
            public void onTimeout() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
                SnifferStats.reportToolTipsDisplay();
                // Tells the current WebWindow that a pop banner is showing.
                EventDispatcher.getInstance().send(MessageIds.QUERY_CURRENT_WINDOW, 0, 0, new WebWindowSniffCallback());
            }

            @Override
            public void onBannerClick() {
                SnifferStats.reportToolTipsClick();
            }

            @Override
            public void onCheckChanged(boolean b) {
            }

            @Override
            public void onClose() {
                SnifferStats.reportToolTipsClose();
                WebWindow win = webWindow;
                if (win == null) {
                    return;
                }
                WebPageLayer webPageLayer = win.getWebPageLayer();
                if (webPageLayer == null) {
                    return;
                }
                // If the user closed the banner without authorizing, the float bar is made visible
                // with the authorize title and subtitle. The authorize bar itself is shown after a
                // 500 ms delay.
                if (SnifferSaveHelper.needsAuthorization()) {
                    VideoSnifferBarManager.getInstance().setBarVisibility(win, true);
                    webPageLayer.setSniffFloatBarTitle(snifferconfig.SniffBannerConfig.getInstance().getAuthorizeTitle());
                    webPageLayer.setSniffFloatBarSubtitle(snifferconfig.SniffBannerConfig.getInstance().getAuthorizeSubtitle());
                    ThreadManager.postDelayed(2, new ShowAuthorizeBarRunnable(webPageLayer, win), 500L);
                }
            }
        });
        // onPopBannerShown is called only when the banner actually appeared.
        if (success && webWindow != null) {
            webWindow.onPopBannerShown();
        }
        // Returns true once the window check passes, whether or not showBanner succeeded.
        return true;
    }
}
