/*
 * Toolbox handler for a smart-tools guide banner on a web window; its texts, button label and
 * deeplink come from SmartToolsSuggestCmsModel. onShow captures the URL, builds the banner, and
 * shows it only when the URL lacks the biz string, sending an exposure stat on a background task.
 * Tapping the button sends a click stat and opens a new web window whose channel is the deeplink
 * with the page's encoded title, link and web view id appended. The show callback records that the
 * guide was shown.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.alrivik.feature.clouddrive.sniffer.SnifferSaveHelper;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;
import com.alrivik.feature.webwindow.toolbox.model.SmartToolsSuggestCmsModel;
import com.alrivik.feature.webwindow.view.PopupClickListener;
import com.alrivik.feature.webwindow.view.ToolBarPopBanner;
import com.alrivik.feature.webwindow.view.WebPopupsBanner;
import com.ucweb.common.util.thread.ThreadManager;

import codec.UrlCodec;
import message.EventDispatcher;
import message.MessageIds;
import app.brivatia.PopupBannerManager;
import toolbox.sniff.SniffPriority;
import toolbox.sniff.ToolboxMsgHandler;
import app.velreria.params.VelreRiaParams;

/**
 * web页面智能工具引导弹窗
 */
class WebWindowSniffPopup implements ToolboxMsgHandler {

    /**
     * Supplies the URL for the stats and, read again at click time, the title, URL and web view id
     * for the deeplink.
     */
    final WebWindow window;

    WebWindowSniffPopup(WebFloatPanelPlugin plugin, WebWindow window) {
        this.window = window;
    }

    @Override
    public int priority() {
        return SniffPriority.SMART_TOOLS_GUIDE;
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
        // Captured once, so both stats report the URL from show time even if the page changes
        // before a click.
        String url = window.getUrl();
        ToolBarPopBanner.BannerParams params = new ToolBarPopBanner.BannerParams();
        params.title = SmartToolsSuggestCmsModel.getInstance().getGuideTitle();
        params.subtitle = SmartToolsSuggestCmsModel.getInstance().getGuideMessage();
        params.rightButtonText = SmartToolsSuggestCmsModel.getInstance().getGuideButtonText();
        params.autoDismissDelay = SnifferSaveHelper.getPluginShowDuration();
        // Reads window.getUrl() again rather than using the captured url.
        if (!VelreRiaParams.hasBizStr(window.getUrl())) {
            PopupBannerManager.getInstance().showOnWebWindow(window, 0L, true, params, new PopupClickListener() {

                @Override
                public void onPositionChanged(boolean isToolBar) {
                }

                @Override
                public void onButtonClick() {
                    ThreadManager.execute(new AiWindowClickStatTask(url));
                    String encode = UrlCodec.encode(window.getTitle());
                    String encode2 = UrlCodec.encode(window.getUrl());
                    WebWindowParams params2 = new WebWindowParams();
                    // Example: deeplink D gives "D&title=<encoded title>&link=<encoded
                    // url>&webId=<id>". The added part starts with "&", so it joins a query
                    // already present in the deeplink.
                    params2.channel = SmartToolsSuggestCmsModel.getInstance().getGuideDeeplink() + "&title=" + encode + "&link=" + encode2 + "&webId=" + window.getWebViewId();
                    params2.progressStyle = 1;
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params2);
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
                public void onContentClick() {
                }

                @Override
                public void onShow() {
                    // Counted in the banner's show callback, so only a banner that actually
                    // appears is recorded.
                    SmartToolsSuggestCmsModel.getInstance().recordGuideShown();
                }

                @Override
                public void onAutoDismiss() {
                }
            });
            // Sent right after the show request, using the captured URL, whether or not the
            // banner's onShow fires.
            ThreadManager.execute(new AiWindowShowStatTask(url));
        }
        // Also returns true when the biz-string check suppressed the banner.
        return true;
    }
}
