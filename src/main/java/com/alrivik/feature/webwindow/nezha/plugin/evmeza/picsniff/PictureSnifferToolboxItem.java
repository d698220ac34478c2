/*
 * Toolbox message for the picture banner, built by showBannerIfAllowed and run by the toolbox
 * queue. onShow first records a weak banner when the weak path applies, then tries the strong
 * popup banner on the web window, counting it and reporting it to stats when shown. The fields
 * keep the handler's flags under other names: bannerAllowed is the weak-path flag, forceShow is
 * isPictureSearchAllowed, and hasPictures is the settings switch.
 */
package com.alrivik.feature.webwindow.nezha.plugin.evmeza.picsniff;

import com.uc.webview.export.WebView;
import com.alrivik.feature.webwindow.WebPageStats;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;
import com.alrivik.feature.webwindow.view.BannerInfo;
import com.alrivik.feature.webwindow.view.PopupClickListener;
import com.alrivik.feature.webwindow.view.WebPopupsBanner;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

import app.brivatia.PopupBannerManager;
import app.prefs2.PrefsUtil;
import app.webtask.PicExtractSwitchTask;
import toolbox.sniff.SniffPriority;
import toolbox.sniff.ToolboxMsgHandler;

class PictureSnifferToolboxItem implements ToolboxMsgHandler {
    final BannerInfo banner;
    final AbsWindow window;
    final WebView webView;
    final boolean[] closeState;
    final boolean hasPictures, forceShow, bannerAllowed;
    final PictureSnifferHandler owner;

    PictureSnifferToolboxItem(PictureSnifferHandler owner, boolean weakSearchAllowed, WebView webView, boolean isPictureSearchAllowed, boolean picsniffSwitch, AbsWindow window, BannerInfo bannerInfo, boolean[] closeState) {
        this.owner = owner;
        this.bannerAllowed = weakSearchAllowed;
        this.webView = webView;
        this.forceShow = isPictureSearchAllowed;
        this.hasPictures = picsniffSwitch;
        this.window = window;
        this.banner = bannerInfo;
        this.closeState = closeState;
    }

    /**
     * Only the weak path lets this item be handled; the flag is checked again here because limits
     * may change while it waits in the queue.
     */
    @Override
    public boolean canHandle() {
        return bannerAllowed && PictureSnifferHandler.isWeakBannerAllowed();
    }

    @Override
    public ToolboxSniffStyle getSniffStyle() {
        return ToolboxSniffStyle.PICTURE_SNIFF;
    }

    @Override
    public boolean isForceShow() {
        return false;
    }

    @Override
    public boolean onShow() {
        // A weak showing counts twice: once in the process counter and once in the persisted
        // lifetime counter that shouldShowWeakBanner compares with its limits.
        if (bannerAllowed && PictureSnifferHandler.isWeakBannerAllowed()) {
            PictureSnifferHandler.setShownCount(PictureSnifferHandler.getShownCount() + 1);
            PrefsUtil.putInt("77068329450B9A53", PrefsUtil.getInt("77068329450B9A53", 0) + 1);
            WebPageStats.reportIconNotice(webView.getUrl(), webView.getTitle(), "extract_pic");
        }
        // Detached before any gate, so the page stops counting images whether or not the strong
        // banner appears.
        PictureSnifferHandler.detachImageListener(owner, webView);
        if (!forceShow) return false;
        if (PictureSniffManager.isPopupShown()) return false;
        if (!hasPictures) return false;
        // The strong path repeats the showBannerIfAllowed gates without the weak exemptions,
        // because state may change between enqueuing and showing.
        if (owner.bannerShownTimes >= owner.bannerLimit) return false;
        // The banner is offered for 7000 ms.
        boolean showSuccess = PopupBannerManager.getInstance().tryShowOnWebWindow((WebWindow) window, 7000L, false, banner, new PopupClickListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismissed(WebPopupsBanner.DismissType type) {

            }

            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Stores the checkbox state for the click reports and posts the switch change off
                // the calling thread.
                closeState[0] = isChecked;
                ThreadManager.post(new PicExtractSwitchTask(isChecked));
            }

            @Override
            public void onPrimaryAction() {

            }

            @Override
            public void onSecondaryAction() {

            }

            @Override
            public void onLinkClick() {

            }

            @Override
            public void onTextClick() {
                ((WebWindow) window).openPictureViewer();
                WebPageStats.reportToolRecommendClick(webView.getUrl(), webView.getTitle(), "pics_viewer", closeState[0] ? "1" : "0", "pics_details");
            }

            @Override
            public void onClose() {
                WebPageStats.reportToolRecommendClick(webView.getUrl(), webView.getTitle(), "pics_viewer", closeState[0] ? "1" : "0", "close");
            }
        });
        // Marks the popup as shown, which later makes showBannerIfAllowed and the manager take
        // their popup-shown branches, and increases the count that sniffPictures reads into
        // bannerShownTimes. Once past the gates, true is returned whether or not the banner
        // appeared.
        if (showSuccess) {
            PictureSniffManager.markPopupShown();
            PrefsUtil.putInt("86DF0E7CB8A7F642", PrefsUtil.getInt("86DF0E7CB8A7F642", 0) + 1);
            WebPageStats.reportToolRecommendShow(webView.getUrl(), webView.getTitle(), "pics_viewer");
        }
        return true;
    }

    @Override
    public void dismiss() {
        PopupBannerManager.getInstance().registerAttachWatcher();
    }

    @Override
    public int priority() {
        return SniffPriority.PICTURE_SNIFF;
    }
}
