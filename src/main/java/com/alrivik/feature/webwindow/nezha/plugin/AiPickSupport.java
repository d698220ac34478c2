/*
 * Shows a toolbar tip banner as a toolbox message handler. The toolbox side reads its priority,
 * style and force-show flag, calls onShow to display the banner and calls dismiss to take it down.
 * onShow fills banner parameters and attaches a listener that reports display, close, confirm and
 * settings clicks to SnifferStats. It then hands both to the PopupBannerManager singleton, but
 * only when the held window is a BaseSearchWebWindow. canHandle always answers false.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.alrivik.feature.clouddrive.sniffer.SnifferStats;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;
import com.alrivik.feature.webwindow.view.PopupClickListener;
import com.alrivik.feature.webwindow.view.ToolBarPopBanner;
import com.alrivik.feature.webwindow.view.WebPopupsBanner;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import app.brivatia.PopupBannerManager;
import message.EventDispatcher;
import message.MessageIds;
import app.prefs2.PrefsUtil;
import toolbox.sniff.SniffPriority;
import toolbox.sniff.ToolboxMsgHandler;

class AiPickSupport implements ToolboxMsgHandler {
    /**
     * Fixed at construction; onShow uses it both as the type gate and as the host passed to the
     * banner manager.
     */
    final AbsWindow window;

    AiPickSupport(WebFloatPanelPlugin p, AbsWindow w) {
        window = w;
    }

    @Override
    public boolean canHandle() {
        return false;
    }

    @Override
    public int priority() {
        return SniffPriority.TOOLBAR_TIP;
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
        // Delegates to the shared PopupBannerManager singleton rather than to any state held in
        // this handler.
        PopupBannerManager.getInstance().dismiss();
    }

    @Override
    public boolean onShow() {
        ToolBarPopBanner.BannerParams bannerParams = new ToolBarPopBanner.BannerParams();
        bannerParams.title = "\u5de5\u5177\u680f\u5df2\u5347\u7ea7\u4e3a\u5168\u65b0AI\u641c\u7d22\u6a21\u5f0f";
        bannerParams.subtitle = "\u53ef\u5728\u300c\u8bbe\u7f6e-\u663e\u793a\u4e0e\u6837\u5f0f-\u5de5\u5177\u680f\u300d\u8fdb\u884c\u8c03\u6574";
        bannerParams.leftButtonText = "\u6211\u77e5\u9053\u4e86";
        // The subtitle color is looked up by the theme resource name Text_Grey2 each time the
        // banner is built.
        bannerParams.subtitleColor = ResourceUtil.getColor("Text_Grey2");
        bannerParams.rightButtonText = "\u524d\u5f80\u8bbe\u7f6e";
        bannerParams.showButtons = true;
        PopupClickListener listener = new PopupClickListener() {
            @Override
            public void onShow() {
                SnifferStats.reportSetTipsDisplay();
            }

            @Override
            public void onClose() {
                // Closing passes true and confirming passes false to the same report, so one stat
                // call tells the two ways of ending the tip apart.
                SnifferStats.reportSetTipsClose(true);
            }

            @Override
            public void onStateChanged(boolean z) {

            }

            @Override
            public void onConfirmClick() {
                SnifferStats.reportSetTipsClose(false);
            }

            @Override
            public void onRemoved() {

            }

            @Override
            public void onContentClick() {

            }

            @Override
            public void onActionClick() {
                // The inner map holds the stat source ai_search_tip and is nested under
                // statParams, next to show_dialog set to true. The outer map is the message
                // payload, sent with both int arguments 0.
                Map<String, Object> param = new HashMap<>();
                param.put("src", "ai_search_tip");
                Map<String, Object> params = new HashMap<>();
                params.put("statParams", param);
                params.put("show_dialog", true);
                EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_TOOLBAR_SETTING, 0, 0, params);
                SnifferStats.reportSetTipsClick();
            }

            @Override
            public void onDismiss(WebPopupsBanner.DismissType dismissType) {

            }
        };
        // For any other window type nothing is shown and no flag is written, yet onShow still
        // returns true.
        if (window instanceof BaseSearchWebWindow) {
            // Written before the show call, so the flag is already true whatever that call then
            // does.
            PrefsUtil.putBoolean("E5D5BD04C1F5A339", true);
            PopupBannerManager.getInstance().show((BaseSearchWebWindow) window, 0, true, bannerParams, listener);
        }
        return true;
    }
}
