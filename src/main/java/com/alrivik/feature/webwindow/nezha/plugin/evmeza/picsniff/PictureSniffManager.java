/*
 * Coordinates the page sniffing prompts through static state shared by all callers. It starts and
 * cancels posted picture sniffs, decides whether the extract-content, save-as and save-to-note
 * banners may be offered, and builds their banner parameters. Extract and save-as prompts are
 * wrapped in handlers and enqueued on ToolboxMsgManager. The save-to-note banner is shown
 * directly, and its outcome goes back through a ValueCallback. Once popupShown is set, the
 * save-note, save-as and PDF checks stop, and the extract prompt needs its own switch plus an open
 * weak-banner cap. Limits come from CMS configuration objects and are compared with counters kept
 * in preferences.
 */
package com.alrivik.feature.webwindow.nezha.plugin.evmeza.picsniff;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import readmodel.ReadModelSupportChecker;
import com.bririlin.browser.R;
import com.uc.webview.export.WebView;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebPageStats;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.addressbar.AddressBarToolbar;
import com.alrivik.feature.webwindow.view.BannerInfo;
import com.alrivik.feature.webwindow.view.ToolBarPopBanner;
import com.alrivik.feature.webwindow.view.WebPopupsBanner;
import com.alrivik.feature.webwindow.evmeza.EvmeZaUrlChecker;
import com.alrivik.feature.webwindow.evmeza.model.cms.EvmeZaPelreTo;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;
import config.ConfigHolder;
import message.EventDispatcher;
import message.MessageIds;
import app.brivatia.PopupBannerManager;
import app.prefs2.PrefsUtil;
import readmodel.cms.ReadModelPelreTo;
import settings.SettingsManager;
import toolbox.sniff.ToolboxMsgManager;
import app.util5.StringUtils2;
import app.webtask.PicSniffCallback;

public class PictureSniffManager {

    /**
     * Set to true after a banner shows; nothing in this class resets it to false.
     */
    private static boolean popupShown = false;
    /**
     * The runnable last posted by sniffPicturesLater, kept so that stopSniff and
     * cancelPendingSniff can remove it from ThreadManager.
     */
    private static Runnable pendingSniff = null;
    /**
     * Key of the last page that reached the save-as step; it keeps the same page from enqueuing a
     * second save-as handler.
     */
    private static int lastWindowKey = 0;
    public static final int DEFAULT_COUNT = 0;
    /**
     * Colours read at class load; refreshColors re-reads them before each banner is built, so the
     * values are current when the params are filled.
     */
    static int titleColor = ResourceUtil.getColor("popups_view_title_ffffff", 1.0f);
    static int bgColor = ResourceUtil.getColor("popups_view_bg_FF0D53FF", 1.0f);
    static int dividerColor = ResourceUtil.getColor("popups_view_F4F4F4", 0.3f);
    static int frameColor = ResourceUtil.getColor("default_frame_gray", 1.0f);
    static int buttonColor = ResourceUtil.getColor("popups_view_bg_FF0D53FF", 1.0f);
    static int buttonTextColor = ResourceUtil.getColor("default_maintext_white", 1.0f);
    static int titleTextColor = ResourceUtil.getColor("popups_view_title_ffffff", 1.0f);
    static int contentTextColor = ResourceUtil.getColor("default_maintext_gray", 1.0f);
    /**
     * In-memory sniff count, starting at zero for each process and compared with the per-process
     * weak-banner limit in shouldShowBanner.
     */
    private static int sniffCount = 0;

    public static void sniffPictures(WebView webView, final String url) {
        WebSniffCmsData cmsData = SniffPelreTo.getInstance().getCmsData();
        // Picture sniffing runs only when CMS data exists and its switch equals "1"; null data or
        // any other value skips it.
        if (cmsData == null || !TextUtils.equals(cmsData.pictureSniffSwitch, "1")) {
            return;
        }
        refreshColors();
        PictureSnifferManager.ManagerHolder.getInstance().onPageSniffed(webView, url);
    }

    public static void tryShowExtractPopup(final int windowKey,
                                           final boolean popupEnabled,
                                           final boolean extractContentSniffSwitch,
                                           final WebWindow webWindow,
                                           final AbsWindow window) {
        if (!(window instanceof WebWindow)) {
            return;
        }
        if (((WebWindow) window).getWebView() == null
                || ((WebWindow) window).getWebView().getBrowserWebView() == null
                || !URLUtil.isNetworkUrl(window.getUrl())) {
            return;
        }
        // The key ties the request to the page that was loaded when it was made
        int tempKey = window.getUrl().hashCode() + ((WebWindow) window).getWebView().getBrowserWebView().hashCode();
        // A request made for an earlier url or browser view gives a different sum, so it is
        // dropped.
        if (tempKey != windowKey) {
            return;
        }
        // With popupEnabled false the request still goes on if the weak-banner limits allow it.
        // The handler may then count the sniff, but its onShow returns false before showing.
        if (!popupEnabled && !PictureSniffManager.shouldShowBanner()) {
            return;
        }
        // Once popupShown is set, only the weak path remains, and it needs both the extract sniff
        // switch on and shouldShowBanner true.
        if (popupShown && (!extractContentSniffSwitch || !PictureSniffManager.shouldShowBanner())) {
            return;
        }
        // The setting defaults to true. When it is off, the request goes on only through the weak
        // path, and the handler is told to skip the banner.
        boolean noExtractSwitch = !SettingsManager.getInstance().getBoolean("setting_web_extract_switch", true);
        if (noExtractSwitch && (!extractContentSniffSwitch || !PictureSniffManager.shouldShowBanner())) {
            return;
        }
        if (!ReadModelSupportChecker.isSupported(webWindow)) {
            return;
        }
        // Shared with the handler's listener, which writes the checkbox state into slot 0.
        final boolean[] isSelect = new boolean[]{false};
        refreshColors();
        // The "default" config style uses WebPopupsBanner params, with the CMS banner title or a
        // built-in fallback when that title is empty. Any other style uses ToolBarPopBanner params
        // from string resources.
        BannerInfo banner = StringUtils2.equalsNullSafe("default", ConfigHolder.getInstance().getStyle()) ? buildPopupParams(TextUtils.isEmpty(ReadModelPelreTo.getInstance().getBannerTitle()) ? "提取正文，高效阅读和另存网页" : ReadModelPelreTo.getInstance().getBannerTitle(), "正文提取", "不再提示", ReadModelPelreTo.getInstance().isUseBannerUi()) : createPopupParams(R.string.text_page_supports_extracting_text_content, R.string.text_efficient_reading_after_extraction, R.string.text_extraction);
        final ExtractContentSniffPopup popup = new ExtractContentSniffPopup(extractContentSniffSwitch, window, popupEnabled, noExtractSwitch, webWindow, banner, isSelect);
        ToolboxMsgManager.getInstance().enqueue(webWindow, popup);
    }

    public static void tryShowSaveNotePopup(final ValueCallback<Boolean> callback,
                                            final String noteTitle,
                                            final String noteContent,
                                            final int showCount,
                                            final AbsWindow window) {
        // Only web and search windows can host this banner. Every branch below calls the callback
        // exactly once, with FALSE or the show result.
        if (window instanceof WebWindow || window instanceof BaseSearchWebWindow) {
            String url = window.getUrl();
            boolean unsupported = !EvmeZaPelreTo.getInstance().isEnabled() || !EvmeZaPelreTo.getInstance().isSaveNoteEnabled()
                    || !EvmeZaUrlChecker.isSupported(url);
            if (unsupported) {
                callback.onReceiveValue(Boolean.FALSE);
                return;
            }
            if (popupShown) {
                callback.onReceiveValue(Boolean.FALSE);
                return;
            }
            // Asks the toolbox queue to dismiss before the note banner is shown directly.
            ToolboxMsgManager.getInstance().dismiss();
            final boolean[] flagResult = new boolean[]{false};
            refreshColors();
            SaveToNotePopupCallback popupClickCallback = new SaveToNotePopupCallback(window, flagResult, noteTitle, noteContent);
            // Search windows go through showOnSearchWindow and web windows through
            // showOnWebWindow, both with a 7000 ms timeout and the same params.
            boolean result = !(window instanceof BaseSearchWebWindow) ?
                    PopupBannerManager.getInstance().showOnWebWindow((WebWindow) window, 7000L, false, buildPopupParams("复制的内容支持存为笔记哦", "存为笔记", "不再提示", EvmeZaPelreTo.getInstance().isUseBannerUi()), popupClickCallback) : PopupBannerManager.getInstance().showOnSearchWindow((BaseSearchWebWindow) window, 7000L, false, buildPopupParams("复制的内容支持存为笔记哦", "存为笔记", "不再提示", EvmeZaPelreTo.getInstance().isUseBannerUi()), popupClickCallback);
            if (result) {
                popupShown = true;
                // Stores showCount+1, where showCount was read in checkSaveNote. With a limit of
                // 2, offers at counts 0 and 1 pass, and a stored 2 blocks any further offer.
                PrefsUtil.putInt("8752E9ED79EE99C1", showCount + 1);
                WebPageStats.reportToolRecommendShow(window.getUrl(), window.getTitle(), "save_to_note");
            }
            callback.onReceiveValue(result);
        } else {
            callback.onReceiveValue(Boolean.FALSE);
        }
    }

    public static void tryShowSaveAsBanner(final AbsWindow window, final int windowKey) {
        // Expects a WebWindow, since it is cast without a type check. The web view, its browser
        // view and read-mode support must all be present.
        if (window == null || ((WebWindow) window).getWebView() == null
                || ((WebWindow) window).getWebView().getBrowserWebView() == null
                || !ReadModelSupportChecker.isSupported((WebWindow) window)) {
            return;
        }
        // This key sums the browser view hash and that view's own url hash, while
        // tryShowExtractPopup uses the window url. The caller's windowKey must be built the same
        // way as here.
        int tempKey = ((WebWindow) window).getWebView().getBrowserWebView().hashCode() + ((WebWindow) window).getWebView().getBrowserWebView().getUrl().hashCode();
        // lastWindowKey is set before the address-bar-independent CMS checks below. A page refused
        // by those checks is therefore not tried again for the same key.
        if (tempKey != windowKey || lastWindowKey == windowKey) {
            return;
        }
        if (((WebWindow) window).getAddressBar() == null) {
            return;
        }
        lastWindowKey = windowKey;
        final AddressBarToolbar addressBarToolbar = ((WebWindow) window).getAddressBar().getAddressToolbar();
        String title = window.getTitle();
        final String finalTitle = title;
        String url = window.getUrl();
        final String finalUrl = url;
        WebSniffCmsData cmsData = SniffPelreTo.getInstance().getCmsData();
        if (cmsData != null && TextUtils.equals(cmsData.evmeZaSniffSwitch, "1")) {
            int showCount = PrefsUtil.getInt("A99901BDC2424776", 0);
            // An empty CMS value falls back to a limit of 10; with a stored count of 10, 10 <= 10
            // and no handler is enqueued.
            String bannerSavePageNum = TextUtils.isEmpty(cmsData.evmeZaBannerNum) ? "10" : cmsData.evmeZaBannerNum;
            int bannerLimit = Integer.parseInt(bannerSavePageNum);
            if (bannerLimit <= showCount) {
                return;
            }
            final boolean[] isSelect = new boolean[]{false};
            if (popupShown) {
                return;
            }
            refreshColors();
            // Same style split as the extract prompt; here the inverted flag is true only when the
            // CMS field equals "1".
            BannerInfo banner = StringUtils2.equalsNullSafe("default", ConfigHolder.getInstance().getStyle()) ? buildPopupParams("当前网页可另存为PDF或长图", "另存网页", "不再提示", TextUtils.equals(cmsData.pictureSniffBannerUiB, "1")) : createPopupParams(R.string.text_current_webpage_saveto_pdf, R.string.text_save_and_browse_anytime, R.string.text_save_page_as);
            SaveAsToolboxItem conditionResult = new SaveAsToolboxItem(windowKey, addressBarToolbar, banner, finalUrl, finalTitle, isSelect, showCount);
            ToolboxMsgManager.getInstance().enqueue(window, conditionResult);
        }
    }

    static int getSniffCount() {
        return sniffCount;
    }

    static void setSniffCount(int count) {
        sniffCount = count;
    }

    /**
     * Delegates to the weak-banner limits; ExtractContentSniffPopup uses it both in canHandle and
     * when counting a sniff.
     */
    static boolean canShowSniffPopup() {
        return shouldShowBanner();
    }

    /**
     * Maps the cached colours into paired normal and inverted slots. Each caller here runs
     * refreshColors first, so the values are fresh.
     */
    private static WebPopupsBanner.BannerParams buildPopupParams(String title, String primaryText, String detail, boolean inverted) {
        // Same colour mapping as PictureSnifferHandler's "default" style banner.
        WebPopupsBanner.BannerParams param = new WebPopupsBanner.BannerParams();
        param.title = title;
        param.primaryText = primaryText;
        param.detail = detail;
        param.secondaryBgInverted = dividerColor;
        param.primaryBgInverted = titleColor;
        param.secondaryBg = frameColor;
        param.primaryBg = bgColor;
        param.secondaryTextInverted = titleTextColor;
        param.primaryTextInverted = buttonColor;
        param.secondaryTextColor = contentTextColor;
        param.primaryTextColor = buttonTextColor;
        param.inverted = inverted;
        return param;
    }

    /**
     * Builds toolbar-style params from string resources for non-default styles; no colours are set
     * on them.
     */
    private static BannerInfo createPopupParams(int titleRes, int subtitleRes, int buttonRes) {
        ToolBarPopBanner.BannerParams param = new ToolBarPopBanner.BannerParams();
        param.title = ResourceUtil.getString(titleRes);
        param.subtitle = ResourceUtil.getString(subtitleRes);
        param.rightButtonText = ResourceUtil.getString(buttonRes);
        return param;
    }

    private static void refreshColors() {
        titleColor = ResourceUtil.getColor("popups_view_title_ffffff", 1.0f);
        bgColor = ResourceUtil.getColor("popups_view_bg_FF0D53FF", 1.0f);
        dividerColor = ResourceUtil.getColor("popups_view_F4F4F4", 0.3f);
        frameColor = ResourceUtil.getColor("default_frame_gray", 1.0f);
        buttonColor = ResourceUtil.getColor("popups_view_bg_FF0D53FF", 1.0f);
        buttonTextColor = ResourceUtil.getColor("default_maintext_white", 1.0f);
        titleTextColor = ResourceUtil.getColor("popups_view_title_ffffff", 1.0f);
        contentTextColor = ResourceUtil.getColor("default_maintext_gray", 1.0f);
    }

    public static boolean isPopupShown() {
        return popupShown;
    }

    /**
     * Both limits must exceed their counts. For example, a per-process limit of 2 with sniffCount
     * at 2 returns false; with sniffCount at 1, the persisted count is then checked against the
     * total limit in the same way.
     */
    static boolean shouldShowBanner() {
        final int strongCount = ReadModelPelreTo.getInstance().getWeakBannerProcessTimes();
        if (strongCount <= sniffCount) {
            return false;
        }
        final int weakCount = PrefsUtil.getInt("AE32762CFC2A0191", 0);
        if (ReadModelPelreTo.getInstance().getWeakBannerTimes() <= weakCount) {
            return false;
        }
        return true;
    }

    /**
     * Only network urls are sniffed. The sniff is handed to ThreadManager with zero delay instead
     * of running inline, and kept in pendingSniff so it can be removed.
     */
    public static void sniffPicturesLater(final WebView webView, final String url) {
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        if (webView != null) {
            pendingSniff = () -> sniffPictures(webView, url);
            ThreadManager.postDelayed(2, pendingSniff, 0L);
        }
    }

    /**
     * Unlike stopSniff, this also clears all sniffer state, whatever the url or CMS switch.
     */
    public static void cancelPendingSniff() {
        if (pendingSniff != null) {
            ThreadManager.removeRunnable(pendingSniff);
            pendingSniff = null;
        }
        PictureSnifferManager.ManagerHolder.getInstance().clearAll();
    }

    /**
     * In-memory copy of the persisted opt-out; while it is false, checkSaveNote reloads it from
     * preferences.
     */
    static boolean sniffSwitchCached = false;

    public static void cacheSniffSwitch(boolean enabled) {
        sniffSwitchCached = enabled;
        // Persisted so that the opt-out survives a restart, where checkSaveNote reads it back.
        PrefsUtil.putBoolean("5B8D725FD9DE88F1", enabled);
    }

    public static void markPopupShown() {
        popupShown = true;
    }

    public static void checkSaveNote(final String content,
                                     final String url,
                                     final ValueCallback<Boolean> callback) {
        if (popupShown) {
            callback.onReceiveValue(Boolean.FALSE);
            return;
        }
        // A cached true skips the preferences read. Otherwise the stored value is loaded and
        // cached, so an opt-out stored in an earlier run still blocks.
        if (sniffSwitchCached) {
            callback.onReceiveValue(Boolean.FALSE);
            return;
        }
        final boolean v = PrefsUtil.getBoolean("5B8D725FD9DE88F1", false);
        sniffSwitchCached = v;
        if (v) {
            callback.onReceiveValue(Boolean.FALSE);
            return;
        }
        int showCount = PrefsUtil.getInt("8752E9ED79EE99C1", 0);
        int bannerLimit = EvmeZaPelreTo.getInstance().getSaveNoteBannerTimes();
        if (bannerLimit <= showCount) {
            callback.onReceiveValue(Boolean.FALSE);
        } else {
            // The current window is fetched synchronously through the event dispatcher and handed
            // to tryShowSaveNotePopup along with the count read here; url is passed as the note
            // title.
            ValueCallback<AbsWindow> windowCallback = (window -> tryShowSaveNotePopup(callback, url, content, showCount, window));
            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_GET_CURRENT_WINDOW, 0, 0, windowCallback);
        }
    }

    public static void stopSniff(WebView webView, String url) {

        if (webView != null && URLUtil.isNetworkUrl(url)) {
            WebSniffCmsData cmsData = SniffPelreTo.getInstance().getCmsData();
            // When the CMS data is missing or the switch is off, the page reset is skipped and a
            // pending sniff is still removed below.
            if (cmsData != null && TextUtils.equals(cmsData.pictureSniffSwitch, "1")) {
                PictureSnifferManager.ManagerHolder.getInstance().onPageReset(webView, url);
            }
        }
        // This removal happens whatever the url or switch, so a sniff queued by sniffPicturesLater
        // cannot run after stopping.
        if (pendingSniff != null) {
            ThreadManager.removeRunnable(pendingSniff);
            pendingSniff = null;
        }
    }

    /**
     * Stops if popupShown is set or the PDF setting, which defaults to true, is off. Otherwise the
     * current window is passed to a PicSniffCallback together with the screenshot type.
     */
    public static void checkPdfSwitch(final int screenShotType) {
        if (popupShown) {
            return;
        }
        boolean result = SettingsManager.getInstance().getBoolean("setting_web_pdf_switch", true);
        if (!result) {
            return;
        }
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_GET_CURRENT_WINDOW, 0, 0,
                new PicSniffCallback(screenShotType));
    }

}
