/*
 * Wraps the extract-content prompt as a toolbox sniff handler.
 * PictureSniffManager.tryShowExtractPopup builds it from flags it has already worked out and
 * enqueues it. The toolbox queue then calls canHandle, priority and onShow on it. onShow first
 * counts the sniff in memory and in preferences and reports an icon notice. It then runs a second
 * chain of checks before asking PopupBannerManager to show the banner for 7000 ms. The anonymous
 * listener writes the checkbox state into the shared one-element array, so the later button and
 * close reports carry it.
 */
package com.alrivik.feature.webwindow.nezha.plugin.evmeza.picsniff;

import readmodel.ReadModelSupportChecker;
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
import readmodel.cms.ReadModelPelreTo;
import toolbox.sniff.SniffPriority;
import toolbox.sniff.ToolboxMsgHandler;
import app.webtask.RecommendTask;
import app.webtask.WebExtractSwitchTask;

class ExtractContentSniffPopup implements ToolboxMsgHandler {
    final boolean extractEnabled;
    final AbsWindow window;
    final boolean popupEnabled;
    /**
     * True when the caller found the web extract setting switched off; onShow then declines the
     * banner, but only after counting the sniff.
     */
    final boolean skipPopup;
    final WebWindow webWindow;
    final BannerInfo banner;
    /**
     * One-element array shared with the listener below: slot 0 holds the latest checkbox state,
     * written by onCheckChanged and reported as "1" or "0".
     */
    final boolean[] resultFlag;

    ExtractContentSniffPopup(boolean extractEnabled, AbsWindow window, boolean popupEnabled, boolean skipPopup, WebWindow webWindow, BannerInfo banner, boolean[] resultFlag) {
        this.extractEnabled = extractEnabled;
        this.window = window;
        this.popupEnabled = popupEnabled;
        this.skipPopup = skipPopup;
        this.webWindow = webWindow;
        this.banner = banner;
        this.resultFlag = resultFlag;
    }

    @Override
    public boolean canHandle() {
        // Uses the same expression as the counting guard at the top of onShow, so the two always
        // agree for the same state.
        return extractEnabled && PictureSniffManager.canShowSniffPopup();
    }

    @Override
    public ToolboxSniffStyle getSniffStyle() {
        return ToolboxSniffStyle.EXTRACT_CONTENT_SNIFF;
    }

    @Override
    public boolean isForceShow() {
        return false;
    }

    @Override
    public void dismiss() {
        PopupBannerManager.getInstance().dismiss();
    }

    @Override
    public boolean onShow() {
        if (extractEnabled && PictureSniffManager.canShowSniffPopup()) {
            // Both the in-memory count and the persisted counter under key AE32762CFC2A0191 go up
            // by one. shouldShowBanner compares each with its own limit, so every counted show
            // brings the weak-banner caps one step closer.
            PictureSniffManager.setSniffCount(PictureSniffManager.getSniffCount() + 1);
            int sniffCount = PrefsUtil.getInt("AE32762CFC2A0191", 0);
            PrefsUtil.putInt("AE32762CFC2A0191", sniffCount + 1);
            final String url = this.window.getUrl();
            final String title = this.window.getTitle();
            WebPageStats.reportIconNotice(url, title, "extract_content");
        }
        // The checks from here on only decide whether the banner is shown, because the counting
        // above has already happened. Each early exit returns false.
        if (!this.popupEnabled) {
            return false;
        }
        if (PictureSniffManager.isPopupShown()) {
            return false;
        }
        if (this.skipPopup) {
            return false;
        }
        if (!ReadModelSupportChecker.isSupported(this.webWindow)) {
            return false;
        }
        int bannerTimes = PrefsUtil.getInt("64577052BD29FD4C", 0);
        // The configured banner limit must exceed the stored count. For example, with a limit of 3
        // and a stored count of 3, 3 <= 3 and the banner is skipped.
        if (ReadModelPelreTo.getInstance().getBannerTimes() <= bannerTimes) {
            return false;
        }
        boolean isPopupShow = PopupBannerManager.getInstance().showOnWebWindow(this.webWindow, 7000L, false, this.banner, new PopupClickListener() {
            @Override
            public void onBannerClick() {
            }

            @Override
            public void onContentClick() {
            }

            @Override
            public void onCheckChanged(boolean isSelect) {
                // Records the choice for the reports below and hands the switch change to a task
                // run through ThreadManager.
                resultFlag[0] = isSelect;
                ThreadManager.execute(new WebExtractSwitchTask(isSelect));
            }

            @Override
            public void onButtonClick() {
                // The recommend task is posted with a 300 ms delay, and the click is reported
                // right away.
                ThreadManager.postDelayed(2, new RecommendTask(), 300L);
                WebPageStats.reportToolRecommendClick(window.getUrl(),
                        window.getTitle(),
                        "extract_content", resultFlag[0] ? "1" : "0", "extract_content");
            }

            @Override
            public void onDismiss(WebPopupsBanner.DismissType dismissType) {
            }

            @Override
            public void onTimeout() {
            }

            @Override
            public void onClose() {
                WebPageStats.reportToolRecommendClick(window.getUrl(),
                        window.getTitle(),
                        "extract_content", resultFlag[0] ? "1" : "0", "close");
            }

            @Override
            public void onShow() {
            }
        });
        // The shown flag and the stored banner count are updated only when the manager reports
        // that the banner actually appeared. A refused show leaves both untouched.
        if (isPopupShow) {
            PictureSniffManager.markPopupShown();
            PrefsUtil.putInt("64577052BD29FD4C", bannerTimes + 1);
            WebPageStats.reportToolRecommendShow(this.window.getUrl(),
                    this.window.getTitle(),
                    "extract_content");
        }
        // Once every check has passed, true is returned whatever isPopupShow came back as.
        return true;
    }

    @Override
    public int priority() {
        return SniffPriority.EXTRACT_CONTENT;
    }
}
