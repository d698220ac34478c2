/*
 * Toolbox message that offers a save-as banner on the address bar under a given key. Tapping its
 * text sends a SAVE_AS message, and its checkbox posts a PdfSwitchTask. Showing it marks the
 * shared popup flag and stores the next save count.
 */
package com.alrivik.feature.webwindow.nezha.plugin.evmeza.picsniff;

import com.alrivik.feature.webwindow.WebPageStats;
import com.alrivik.feature.webwindow.addressbar.AddressBarToolbar;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;
import com.alrivik.feature.webwindow.view.BannerInfo;
import com.alrivik.feature.webwindow.view.PopupClickListener;
import com.alrivik.feature.webwindow.view.WebPopupsBanner;
import com.ucweb.common.util.thread.ThreadManager;

import message.EventDispatcher;
import message.MessageIds;
import app.brivatia.PopupBannerManager;
import app.prefs2.PrefsUtil;
import app.webtask.PdfSwitchTask;
import toolbox.sniff.SniffPriority;
import toolbox.sniff.ToolboxMsgHandler;

class SaveAsToolboxItem implements ToolboxMsgHandler {
    final AddressBarToolbar addressBar;
    final BannerInfo banner;
    final String pageUrl, pageTitle;
    final boolean[] closeState;
    /**
     * saveCount is the persisted count read by the creator before construction; toolboxId is the
     * key passed to tryShowForKey.
     */
    final int saveCount, toolboxId;

    SaveAsToolboxItem(int key, AddressBarToolbar addressBar, BannerInfo bannerInfo, String pageUrl, String pageTitle, boolean[] closeState, int saveCount) {
        this.toolboxId = key;
        this.addressBar = addressBar;
        this.banner = bannerInfo;
        this.pageUrl = pageUrl;
        this.pageTitle = pageTitle;
        this.closeState = closeState;
        this.saveCount = saveCount;
    }

    /**
     * Always false, so this item is never taken on the handle path.
     */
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
        return false;
    }

    @Override
    public boolean onShow() {
        // The banner is offered for 7000 ms on the given address bar.
        boolean showSuccess = PopupBannerManager.getInstance().tryShowForKey(toolboxId, addressBar, 7000L, banner, new PopupClickListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismissed(WebPopupsBanner.DismissType type) {

            }

            @Override
            public void onCheckedChanged(boolean isChecked) {
                closeState[0] = isChecked;
                ThreadManager.post(new PdfSwitchTask(isChecked));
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
                // The argument 2 is passed with SAVE_AS as it stands.
                EventDispatcher.getInstance().send(MessageIds.SAVE_AS, 2);
                WebPageStats.reportToolRecommendClick(pageUrl, pageTitle, "save_as", closeState[0] ? "1" : "0", "save_as");
            }

            @Override
            public void onClose() {
                WebPageStats.reportToolRecommendClick(pageUrl, pageTitle, "save_as", closeState[0] ? "1" : "0", "close");
            }
        });
        if (showSuccess) {
            PictureSniffManager.markPopupShown();
            // Writes saveCount + 1 from the constructor value, not a fresh read, so a later item
            // built with an old count would overwrite a newer one. Once the banner is tried, true
            // is returned whether or not it appeared.
            PrefsUtil.putInt("A99901BDC2424776", saveCount + 1);
            WebPageStats.reportToolRecommendShow(pageUrl, pageTitle, "save_as");
        }
        return true;
    }

    @Override
    public void dismiss() {
        PopupBannerManager.getInstance().registerAttachWatcher();
    }

    @Override
    public int priority() {
        return SniffPriority.SAVE_AS;
    }
}
