/*
 * Decides whether a web page shows enough pictures to offer the picture viewer banner, and queues
 * that banner on the toolbox. sniffPictures filters the URL through the CMS config, its host
 * exclusions and its white and black lists. A white-listed page dispatches the banner at once; any
 * other page that passes attaches an image listener that dispatches once the image count reaches a
 * threshold. dispatchBannerShow resolves the current window through EventDispatcher, and
 * showBannerIfAllowed applies the popup, switch and count gates before enqueuing a
 * PictureSnifferToolboxItem. resetForUrl must run on each navigation so that the count and the
 * pending flag start again.
 */
package com.alrivik.feature.webwindow.nezha.plugin.evmeza.picsniff;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.uc.webview.export.WebView;
import com.uc.webview.internal.interfaces.IImageInfoListener;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.view.BannerInfo;
import com.alrivik.feature.webwindow.view.ToolBarPopBanner;
import com.alrivik.feature.webwindow.view.WebPopupsBanner;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import java.util.List;

import app.picmode.PictureModeConfig;
import message.EventDispatcher;
import message.MessageIds;
import app.brivatia.WebViewMatchCallback;
import app.prefs2.PrefsUtil;
import settings.SettingsManager;
import app.util5.StringUtils2;
import app.velreria.params.VelreRiaParams;
import toolbox.sniff.ToolboxMsgManager;
import config.ConfigHolder;

class PictureSnifferHandler {
    /**
     * Created on the first sniff that needs it and reused afterwards; listenerAttached tracks
     * whether it is registered, so removeImageListener only detaches once.
     */
    private IImageInfoListener imageListener;
    private boolean listenerAttached = false;
    /**
     * URL of the last page whose config was read. A repeat of it skips sniffing, and the listener
     * compares it with currentUrl to ignore images that arrive after a navigation.
     */
    private String lastUrl;
    private String currentUrl;
    /**
     * Read by PictureSnifferToolboxItem as well: bannerLimit comes from the CMS value
     * sniff_banner_num (default 10), and bannerShownTimes is the persisted count of strong banners
     * at the time of the last sniff.
     */
    int bannerLimit;
    int bannerShownTimes;
    /**
     * Zero means not yet read from PictureModeConfig, so a config value of 0 is read again on
     * every sniff.
     */
    private int minCssWidth = 0;
    private int minCssHeight = 0;
    private int sniffedImageCount = 0;
    /**
     * Replaced on every sniff by the CMS value picture_sniff_num, or 5 when that value is empty.
     */
    private int imageThreshold = 5;
    private boolean bannerUiB = false;
    /**
     * Set when the listener dispatches a banner so that later images on the same page do not
     * dispatch again; only resetForUrl clears it.
     */
    private boolean bannerShowPending = false;

    // weak banners shown during this process
    private static int shownCount = 0;

    static boolean isWeakBannerAllowed() {
        return shouldShowWeakBanner();
    }

    static int getShownCount() {
        return shownCount;
    }

    static void setShownCount(int count) {
        shownCount = count;
    }

    /**
     * Static bridge that lets PictureSnifferToolboxItem detach the listener of its owning handler
     * once its banner is shown.
     */
    static void detachImageListener(PictureSnifferHandler handler, WebView webView) {
        handler.removeImageListener(webView);
    }

    /**
     * The process limit is checked first, then the persisted lifetime count against the lifetime
     * limit. Example: processNum 2, weakBannerNum 3, shownCount 1, stored count 2 gives 2 > 1,
     * then 3 > 2, so true. With no config both limits are 0, so 0 <= shownCount and the result is
     * false.
     */
    private static boolean shouldShowWeakBanner() {
        SniffPelreTo config = SniffPelreTo.getInstance();
        if (config.getWeakBannerProcessNum() <= shownCount) return false;
        int picExtractCount = PrefsUtil.getInt("77068329450B9A53", 0);
        return config.getWeakBannerNum() > picExtractCount;
    }

    private void removeImageListener(WebView webView) {
        if (webView instanceof WebViewImpl && imageListener != null && listenerAttached) {
            ULog.i("PictureSnifferHandler", "PictureSnifferHandler remove");
            // The flag is cleared before the call, so a second removal in a row does nothing.
            listenerAttached = false;
            ((WebViewImpl) webView).removeImageInfoListener(imageListener);
        }
    }

    private void dispatchBannerShow(final WebView webView) {
        final SniffPelreTo config = SniffPelreTo.getInstance();
        final String whiteList = config.getSniffWhiteList();
        final String weakWhiteList = config.getWeakSniffWhiteList();
        // The flags come from the URL at dispatch time rather than from the callback time, because
        // the window callback may run later.
        final boolean inWhiteList = isSearchPage(whiteList, webView.getUrl());
        final boolean inWeakWhiteList = isSearchPage(weakWhiteList, webView.getUrl());
        // a page outside the main white list still qualifies for the weak banner
        final boolean isPictureSearchAllowed = inWhiteList || inWeakWhiteList;
        // True only for the weak path: a page in the weak list but not in the main list.
        final boolean isPictureWeakSearchAllowed = !inWhiteList && inWeakWhiteList;

        // The callback receives the current window, which showBannerIfAllowed checks against this
        // web view. The lambda keeps a reference to this handler.
        EventDispatcher.getInstance().dispatch(MessageIds.SNIFF_WINDOW, 0, 0, (ValueCallback<AbsWindow>) window -> {
            showBannerIfAllowed(this, webView, isPictureSearchAllowed, isPictureWeakSearchAllowed, window);
        });
    }

    /**
     * Every gate except the first can be passed through the weak path, meaning a page only in the
     * weak list while the weak banner limits still allow one.
     */
    public static void showBannerIfAllowed(PictureSnifferHandler handler, WebView webView, boolean isPictureSearchAllowed, boolean isPictureWeakSearchAllowed, AbsWindow window) {
        if (window instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) window;
            // Leaves when the window's web view is missing or is another tab's, so a banner never
            // appears over a page it was not sniffed for.
            if (webWindow.getWebView() == null) return;
            if (webWindow.getWebView().getBrowserWebView() != webView) return;
        } else {
            return;
        }
        // One shared cell: the banner's checkbox writes it, and the click reports read it as "1"
        // or "0".
        final boolean[] closeState = {false};
        if (!(isPictureSearchAllowed || shouldShowWeakBanner())) return;
        if (PictureSniffManager.isPopupShown()) {
            if (!(isPictureWeakSearchAllowed && shouldShowWeakBanner())) return;
        }
        final boolean picsniffSwitch = SettingsManager.getInstance().getBoolean("setting_pic_extract_switch", true);
        if (!picsniffSwitch && !(isPictureWeakSearchAllowed && shouldShowWeakBanner())) return;
        // The strong limit uses the count read at the last sniff, not a fresh pref read.
        if (handler.bannerShownTimes >= handler.bannerLimit && !(isPictureWeakSearchAllowed && shouldShowWeakBanner())) return;
        final BannerInfo bannerInfo;
        // Style "default" selects the popup banner with its two colour sets, normal and inverted;
        // inverted follows the CMS flag picture_sniff_banner_ui_b. Any other style selects the
        // toolbar banner with string resources.
        final boolean useBrivaTia = StringUtils2.equalsNullSafe("default", ConfigHolder.getInstance().getStyle());
        SniffPelreTo config = SniffPelreTo.getInstance();
        if (useBrivaTia) {
            WebPopupsBanner.BannerParams params = new WebPopupsBanner.BannerParams();
            params.inverted = handler.bannerUiB;
            params.title = config.getBannerTitle();
            params.primaryText = "查看";
            params.detail = "不再提示";
            params.primaryBg = PictureSniffManager.bgColor;
            params.primaryBgInverted = PictureSniffManager.titleColor;
            params.primaryTextColor = PictureSniffManager.buttonTextColor;
            params.primaryTextInverted = PictureSniffManager.buttonColor;
            params.secondaryBg = PictureSniffManager.frameColor;
            params.secondaryBgInverted = PictureSniffManager.dividerColor;
            params.secondaryTextColor = PictureSniffManager.contentTextColor;
            params.secondaryTextInverted = PictureSniffManager.titleTextColor;
            bannerInfo = params;
        } else {
            ToolBarPopBanner.BannerParams params = new ToolBarPopBanner.BannerParams();
            params.title = config.getBannerTitle();
            params.subtitle = ResourceUtil.getString(R.string.text_quickly_select_and_download_in_batches);
            params.rightButtonText = ResourceUtil.getString(R.string.sniffer_banner_tip_check);
            bannerInfo = params;
        }
        ToolboxMsgManager.getInstance().enqueue(window, new PictureSnifferToolboxItem(handler, isPictureWeakSearchAllowed, webView, isPictureSearchAllowed, picsniffSwitch, window, bannerInfo, closeState));
    }

    /**
     * Plain substring test on the list string. With list "a.com,b.com" a page whose host is
     * "a.com" matches. An empty or null list never matches.
     */
    private static boolean isSearchPage(String whiteList, String pageUrl) {
        if (!TextUtils.isEmpty(whiteList) && (whiteList.contains(URLUtil.getHost(pageUrl)) || whiteList.contains(URLUtil.getDomain(pageUrl)))) {
            return true;
        }
        return false;
    }

    public void sniffPictures(WebView webView, String url) {
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        // Updated before the duplicate check, so the listener sees the latest URL even when the
        // page is the same one.
        currentUrl = url;
        ULog.i("PictureSnifferHandler", "PictureSnifferHandler pictureSniff");
        if (TextUtils.equals(url, lastUrl)) {
            return;
        }
        final WebSniffCmsData sniffConfig = SniffPelreTo.getInstance().getSniffConfig();
        // When config is missing, lastUrl is left unchanged, so a later call for the same URL
        // tries again once the CMS data has loaded.
        if (sniffConfig == null) {
            return;
        }
        ULog.i("PictureSnifferHandler", "PictureSnifferHandler pictureSniff：CMS not null");
        // Integer.parseInt throws NumberFormatException if the CMS strings hold anything other
        // than an integer.
        imageThreshold = Integer.parseInt(TextUtils.isEmpty(sniffConfig.pictureSniffNum) ? "5" : sniffConfig.pictureSniffNum);
        bannerUiB = TextUtils.equals(sniffConfig.pictureSniffBannerUiB, "1");
        bannerLimit = Integer.parseInt(TextUtils.isEmpty(sniffConfig.sniffBannerNum) ? "10" : sniffConfig.sniffBannerNum);
        bannerShownTimes = PrefsUtil.getInt("86DF0E7CB8A7F642", 0);
        ULog.i("PictureSnifferHandler", "PictureSnifferHandler pictureSniff：showBannerTimes:" + bannerShownTimes);
        lastUrl = url;
        boolean needSniffPicture = false;
        final String host;
        // Hosts containing either excluded substring, or an empty host, leave needSniffPicture
        // false, so nothing is attached.
        if (URLUtil.isNetworkUrl(url) && !TextUtils.isEmpty(host = URLUtil.getHost(url))
                && !host.contains("sm.cn") && !host.contains("uc.cn")) {
            boolean inWhiteList = false;
            boolean inBlackList = false;
            final List<WebSniffCmsData.SniffUrlData> whiteData = sniffConfig.sniffWhiteList;
            final List<WebSniffCmsData.SniffUrlData> blackData = sniffConfig.sniffBlackList;
            if (whiteData != null) {
                for (final WebSniffCmsData.SniffUrlData data : whiteData) {
                    if (data == null) continue;
                    // Entries with domainMatching "1" match when the page host contains the
                    // entry's host; any other entry must equal the full URL exactly.
                    if ("1".equals(data.domainMatching)) {
                        if (host.contains(URLUtil.getHost(data.url))) {
                            inWhiteList = true;
                            ULog.i("PictureSnifferHandler", "in white list: host url=" + url);
                            break;
                        }
                    } else if (TextUtils.equals(url, data.url)) {
                        inWhiteList = true;
                        ULog.i("PictureSnifferHandler", "in white list: url=" + url);
                        break;
                    }
                }
            }
            if (inWhiteList) {
                // A white-listed page skips counting and asks for the banner straight away; no
                // listener is attached.
                dispatchBannerShow(webView);
            } else if (!VelreRiaParams.hasBizStr(url)) {
                needSniffPicture = !inWhiteList;
                if (blackData != null) {
                    for (final WebSniffCmsData.SniffUrlData data : blackData) {
                        if (data == null) continue;
                        if ("1".equals(data.domainMatching)) {
                            if (host.contains(URLUtil.getHost(data.url))) {
                                inBlackList = true;
                                ULog.i("PictureSnifferHandler", "in black list: host url=" + url);
                                break;
                            }
                        } else if (TextUtils.equals(url, data.url)) {
                            inBlackList = true;
                            ULog.i("PictureSnifferHandler", "in black list: url=" + url);
                            break;
                        }
                    }
                }
                needSniffPicture = needSniffPicture && !inBlackList;
            }
        }
        if (!needSniffPicture) return;
        // Counting restarts for each newly sniffed page, even when the listener object is reused.
        sniffedImageCount = 0;
        if (imageListener == null) {
            // The anonymous listener keeps the web view from the call that created it. The manager
            // gives each web view its own handler, so this is the same view on later calls.
            imageListener = new IImageInfoListener() {
                @Override
                public void onImageAdded(String s, String s1, int i, int i1, int i2) {
                    sniffedImageCount++;
                    // Example: with threshold 5, the fifth added image dispatches once; later
                    // images only raise the count until resetForUrl clears the pending flag. A
                    // deleted image lowers the count again.
                    if (sniffedImageCount >= imageThreshold) {
                        if (TextUtils.equals(currentUrl, lastUrl)) {
                            if (!bannerShowPending) {
                                ULog.i("PictureSnifferHandler", "PictureSnifferHandler checkIfNeedShow：" + sniffedImageCount);
                                bannerShowPending = true;
                                dispatchBannerShow(webView);
                            }
                        }
                    }
                }

                @Override
                public void onImageDeleted(String s) {
                    sniffedImageCount--;
                }

                @Override
                public void onFocusImageUpdated(String s) {

                }

                @Override
                public void onImageUpdated(String s, int i) {

                }
            };
        }
        if (minCssWidth == 0) {
            minCssWidth = PictureModeConfig.getInstance().getInt("u3xr_pic_min_css_w");
        }
        if (minCssHeight == 0) {
            minCssHeight = PictureModeConfig.getInstance().getInt("u3xr_pic_min_css_h");
        }
        // Only WebViewImpl accepts image listeners. For any other view the listener is built but
        // never attached.
        if (webView instanceof WebViewImpl) {
            listenerAttached = true;
            ((WebViewImpl) webView).addImageInfoListener(imageListener, 0, 0, minCssWidth, minCssHeight);
        }
    }

    /**
     * Runs on navigation. Count and pending flag always reset. When the URL differs from the last
     * sniffed one, a WebViewMatchCallback is dispatched and the listener is detached, so a new
     * sniff can attach it again.
     */
    public void resetForUrl(WebView webView, String url) {
        sniffedImageCount = 0;
        currentUrl = url;
        bannerShowPending = false;
        if (TextUtils.equals(url, lastUrl)) {
            return;
        }
        EventDispatcher.getInstance().dispatch(MessageIds.SNIFF_WINDOW, 0, 0, new WebViewMatchCallback(webView));
        removeImageListener(webView);
    }
}
