/*
 * Toolbox message handler that shows the sniffer bar's stuck-tips popup banner. When the toolbox
 * calls onShow, it builds banner params from the sniffer and button configs and shows the banner
 * on the handler's web window for the configured duration. Banner callbacks report clicks and
 * exposure, open the sniffer panel on a content tap, and on an action tap check the web view
 * layout with SniffBarShowCallback. It never forces showing, answers false to canHandle, uses
 * STUCK_TIPS priority, and dismiss closes whatever banner the popup manager holds.
 */
package com.alrivik.feature.clouddrive.sniffer;

import app.brivatia.PopupBannerManager;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;
import com.alrivik.feature.webwindow.view.PopupClickListener;
import com.alrivik.feature.webwindow.view.ToolBarPopBanner;
import com.alrivik.feature.webwindow.view.WebPopupsBanner;

import snifferconfig.SnifferConfig;
import config.ConfigHolder;
import toolbox.sniff.ToolboxMsgHandler;
import toolbox.sniff.SniffPriority;

class VideoSnifferBarCallback implements ToolboxMsgHandler {
    final VideoSnifferBarHandler handler;

    VideoSnifferBarCallback(VideoSnifferBarHandler ref) {
        handler = ref;
    }

    @Override
    public boolean isForceShow() {
        return false;
    }

    @Override
    public ToolboxSniffStyle getSniffStyle() {
        return ToolboxSniffStyle.TOOLBOX;
    }

    @Override
    public boolean canHandle() {
        return false;
    }

    @Override
    public void dismiss() {
        PopupBannerManager.getInstance().dismiss();
    }

    @Override
    public boolean onShow() {
        SnifferLog.logInfo("卡顿banner onShow()");
        ToolBarPopBanner.BannerParams params = new ToolBarPopBanner.BannerParams();
        params.showButtons = true;
        params.title = SnifferConfig.getInstance().getTitle();
        params.subtitle = SnifferConfig.getInstance().getSubtitle();
        params.leftButtonText = ConfigHolder.getInstance().getLeftButtonText();
        params.rightButtonText = ConfigHolder.getInstance().getRightButtonText();
        // The banner is shown on the window the handler holds now. Each callback below reads the
        // window again, so it acts on whatever window the handler holds by then.
        PopupBannerManager.getInstance().show(VideoSnifferBarHandler.getWebWindow(handler), SnifferConfig.getInstance().getShowDuration(), true, params, new PopupClickListener() {
            @Override
            public void onBannerAttached() {
            }

            @Override
            public void onBannerDetached() {
            }

            @Override
            public void onVisibilityChanged(boolean show) {
            }

            @Override
            public void onActionClick() {
                // SniffBarShowCallback is passed to the fill-parent check; it reports the
                // loading-tips show event with the handler's video data.
                SnifferDataCache.SnifferDataCacheHolder.getInstance().checkWebViewFillParent(VideoSnifferBarHandler.getWebWindow(handler), new SniffBarShowCallback(handler));
                StatAgent.onClick(SnifferStatKeys.kadunTipsSaveRet);
            }

            @Override
            public void onDismiss(WebPopupsBanner.DismissType dismissType) {
                SnifferLog.logInfo("dismissType = " + dismissType);
                // The bubble is requested only after a timeout or close-button dismissal, and only
                // while the bubble config is enabled. Other dismiss types request nothing.
                if ((dismissType == WebPopupsBanner.DismissType.TIME_END || dismissType == WebPopupsBanner.DismissType.CLOSE_BTN) && SnifferConfig.getInstance().isBubbleEnabled()) {
                    VideoSnifferBarHandler.requestFreezesBubble(handler);
                }
            }

            @Override
            public void onContentClick() {
                // A null window skips opening the panel, but the view click is still reported.
                if (VideoSnifferBarHandler.getWebWindow(handler) != null) {
                    VideoSnifferBarHandler.getWebWindow(handler).openSnifferPanel("stuck_tips");
                }
                StatAgent.onClick(SnifferStatKeys.kadunTipsView);
            }

            @Override
            public void onClose() {
                StatAgent.onClick(SnifferStatKeys.kadunTipsClose);
            }

            @Override
            public void onShow() {
                SnifferLog.logInfo("展示卡顿banner");
                StatAgent.onExposure(SnifferStatKeys.kadunTipsDisplay);
                // Showing this banner reports the loading tips as hidden for the handler's video
                // data.
                SnifferStatReporter.reportLoadingTipsHide(VideoSnifferBarHandler.getVideoData(handler));
            }
        });
        return false;
    }

    @Override
    public int priority() {
        return SniffPriority.STUCK_TIPS;
    }
}
