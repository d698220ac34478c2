/*
 * Finds what a web page offers for saving and pushes the merged result to the page view along with
 * save prompts. It injects a sniffing script and parses the script's JSON answer into sections of
 * items. Entry points are onSniffDataReadyExternal (cached data or script injection),
 * parseSnifferResult (the script answer), onVideoPlayerSniff (a player URL) and resetSniffer
 * (clearing state). Newly sniffed sections go through publishSources, which merges them into
 * sniffData, runs the block check and caches the result. The sniffKey stamped into each injected
 * script ties answers to the latest injection, while pageUrl, sniffing and sniffData hold per-page
 * state that resetSniffer clears.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import app.brivatia.PopupBannerManager;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.webview.export.CookieManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;
import com.alrivik.feature.clouddrive.sniffer.floatball.IBaseFloatPageView;
import com.alrivik.feature.video.vps.VpsClient;
import com.alrivik.feature.webwindow.Contract;
import com.alrivik.feature.webwindow.WebPageLayer;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.nezha.plugin.meta.ForbidVideoCacheListener;
import com.alrivik.feature.webwindow.nezha.plugin.meta.MetaInfoPlugin;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;
import com.alrivik.feature.webwindow.view.BannerInfo;
import com.alrivik.feature.webwindow.view.PopupClickListener;
import com.alrivik.feature.webwindow.view.ToolBarPopBanner;
import com.alrivik.feature.webwindow.view.WebPopupsBanner;
import com.alrivik.main.AppPluginRegistry;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.video.VideoUtil;
import app.util5.StringUtils2;
import app.video2.WebWindowSourceNames;
import app.sysinfo.DimenUtil;
import app.entryblock.ZenvaDexEntryManager;
import app.sniff.zenvadex.ZenvaDexToast;
import layout.AIGen2LayoutCallback;
import toolbox.sniff.ToolboxMsgHandler;
import toolbox.sniff.ToolboxMsgManager;
import toolbox.sniff.SniffPriority;
import codec3.Md5Util;
import perf.PerfTracker;

import config.ConfigHolder;
import snifferconfig.SniffBannerConfig;
import settings.SettingsManager;
import collection.CollectionUtils;
import cms.PelreTo;
import message.EventDispatcher;
import message.MessageIds;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Manages the sniffing of page resources for a web window.
 */
public class ShareStatsTracker {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Matches a file name that ends in one of the listed audio extensions, ignoring case, with at
     * least one character before the dot: "Song.MP3" matches, while ".mp3" alone does not.
     */
    private static final Pattern audioPattern = Pattern.compile(".+\\.(aac|aacp|mka|m4a|ogg|mp3|mp2|m2a|mpa|ac3|wma|aea|wav|act|amrlatm|eac3|evo|flac|ape|apl|aif|aiff|aifc|dts)$", Pattern.CASE_INSENSITIVE);
    /**
     * Key stamped into the most recent injected script. parseSnifferResult drops any answer when
     * this is null or empty or when the answer's sniffer_key differs.
     */
    private volatile String sniffKey;
    /**
     * Address of the page being sniffed, set when sniffing starts and cleared by resetSniffer.
     * generateSniffKey, cookie lookups and new SnifferItemManager instances read it.
     */
    private volatile String pageUrl;

    /**
     * Merged result for the current page, or null before anything is found and after resetSniffer.
     */
    private volatile SnifferItemManager sniffData;
    /**
     * True from the first accepted onSniffDataReadyExternal for a page until resetSniffer.
     * Together with pageUrl, it stops a second injection for the same page and gates
     * onVideoPlayerSniff.
     */
    private volatile boolean sniffing = false;
    /**
     * Placeholder pushed to the view on reset, so the view gets an empty manager rather than null;
     * its source URL is overwritten each time sniffing starts.
     */
    private final SnifferItemManager emptySniffData = new SnifferItemManager();
    /**
     * Counts close-button dismissals of the banner. The field is static, so every tracker shares
     * the count. showSniffPrompt stops offering the banner once the count reaches the configured
     * maximum, and nothing in this class lowers it.
     */
    private static int bannerCloseCount = 0;

    /**
     * publishSources casts this listener to SnifferCacheBridge to store results, so any non-null
     * listener must be one.
     */
    private final SnifferDataCache.SnifferCacheListener listener;

    ShareStatsTracker(SnifferDataCache.SnifferCacheListener listener) {
        this.listener = listener;
    }

    /**
     * Built on the first isVpsHost call from the config list and kept for the rest of the process,
     * so later config changes are not read.
     */
    private static HashSet<String> vpsHostWhitelist;
    /**
     * Checks whether the URL's host is in the semicolon-separated whitelist that gates episode
     * lookups. An entry starting with "*" matches by suffix: "*.rr.tv" becomes ".rr.tv", so
     * "m.rr.tv" matches but "rr.tv" does not. Other entries must equal the host, ignoring case.
     * Entries without a dot are skipped, and a URL that cannot be parsed or has no host returns
     * false.
     */
    private static boolean isVpsHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = "";
        try {
            host = URI.create(url).getHost();
        } catch (Exception ignored) { }
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        if (vpsHostWhitelist == null) {
            vpsHostWhitelist = new HashSet<>();
            String paramConfig = CMSService.getInstance().getParamConfig("cms_res_sniff_vps_host_whitelist", "*.rr.tv");
            if (StringUtils2.isNotEmpty(paramConfig)) {
                String[] split = paramConfig.split(";");
                if (split.length > 0) {
                    Collections.addAll(vpsHostWhitelist, split);
                }
            }
        }
        if (!CollectionUtils.isEmpty(vpsHostWhitelist)) {
            for (String pattern : vpsHostWhitelist) {
                if (TextUtils.isEmpty(pattern) || !pattern.contains(".")) {
                    continue;
                }
                if (pattern.startsWith("*")) {
                    if (host.endsWith(pattern.substring(1))) {
                        return true;
                    }
                    continue;
                }
                if (host.equalsIgnoreCase(pattern)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true when sniffing must not run for this URL. That happens when the window's switch
     * is off, the URL is empty or equals "ext:lp:home", the page's meta plugin forbids video
     * caching, the host is in AIGen2LayoutCallback's set, or the host contains a configured
     * blacklist entry. Entries are matched by substring after "*" is removed: "*.qq.com" becomes
     * ".qq.com", which blocks "m.v.qq.com".
     */
    private boolean isBlockedUrl(WebWindow webWindow, String url) {
        if (webWindow.getSwitcher().sniffDisabled) {
            return true;
        }
        if (TextUtils.isEmpty(url) || url.equals("ext:lp:home")) {
            return true;
        }
        MetaInfoPlugin plugin = AppPluginRegistry.getPlugin(webWindow, MetaInfoPlugin.class);
        if (plugin != null && plugin.getListener(ForbidVideoCacheListener.class) != null) {
            ForbidVideoCacheListener listener = plugin.getListener(ForbidVideoCacheListener.class);
            if (listener.isForbidVideoCache()) {
                return true;
            }
        }
        // check blacklist
        String host = URLUtil.getHost(url);
        if(AIGen2LayoutCallback.getInstance().contains(host)){
            return true;
        }

        // The blacklist is read and split on every call, so a config change takes effect at the
        // next check.
        String paramConfig = CMSService.getInstance().getParamConfig("sniff_url_black_list", "*.bilibili.com;*.weibo.cn;*.baidu.com;*.hupu.com;*.huya.com;*.twitter.com;*.youku.com;*.sohu.com;*.qq.com;*.iqiyi.com;*.163.com;*.sina.cn;m.youlai.cn;*.jd.com;*.taobao.com;*.58.com;*.suning.com;*.uc.cn;*.sm.cn;*.toutiao.com;*.qq.com");

        if (StringUtils2.isNotEmpty(paramConfig)) {
            HashSet<String> registerBlacklist = new HashSet<>();
            if (!TextUtils.isEmpty(paramConfig)) {
                String[] split = paramConfig.split(";");
                if (split != null) {
                    Collections.addAll(registerBlacklist, split);
                }
            }
            for (String blackUrl : registerBlacklist) {
                if (host.contains(blackUrl.replace("*", ""))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Allows sniffing only when the cloud-drive sniff config is "1", the user setting is on, a
     * sniffing script is loaded and isBlockedUrl finds nothing. The checks short-circuit in that
     * order. The view is cast to WebWindow for isBlockedUrl, so callers must pass a WebWindow.
     */
    private boolean canSniff(Contract.View webPage) {

        boolean canSniff =  "1".equals(CMSService.getInstance().getParamConfig("enable_cloud_drive_sniff", "1"))
                && SettingsManager.getInstance().getBoolean("web_page_sniffer", true)
                && StringUtils2.isNotEmpty(SnifferScriptManager.SingletonHolder.getInstance().getScript())
                && !isBlockedUrl((WebWindow) webPage, webPage.getUrl());

        "1".equals(CMSService.getInstance().getParamConfig("enable_cloud_drive_sniff", "1"));
        SettingsManager.getInstance().getBoolean("web_page_sniffer", true);
        StringUtils2.isNotEmpty(SnifferScriptManager.SingletonHolder.getInstance().getScript());
        isBlockedUrl((WebWindow) webPage, webPage.getUrl());

        return canSniff;
    }

    /**
     * Asks ZenvaDexEntryManager whether the page should have its entries blocked. By default only
     * pages with video are checked; the "block all types" config widens this to any item. On a
     * match the data is cut down in place and pushed to the view again.
     */
    private void reportBlockedItems(Contract.View view) {
        // When true, pages without video are checked too, and isBlockAllTypes later decides
        // whether a match clears every group.
        boolean containsAllMedia = PelreTo.getBoolean("cms_sniffer_block_all_type_item", false);
        if (sniffData != null && !sniffData.isEmpty() && (sniffData.hasVideo() || containsAllMedia)) {
            String source = "unknown";
            if (view instanceof WebWindow) {
                WebWindow webWindow = (WebWindow) view;
                if (webWindow.getUrlLoadParam() != null) {
                    // The first name returned for the window's load source type is sent as the
                    // source; other views send "unknown".
                    source = WebWindowSourceNames.getSourceNames(webWindow.getUrlLoadParam().sourceType)[0];
                }
            }
            boolean isAicoShare = false;
            String title = view.getTitle();
            String url = view.getUrl();

            // isAicoShare is true when the title just repeats the address: either the title is a
            // URL equal to the page URL, or it equals the display form of the page URL.
            boolean isRealUrl = URLUtil.isURL(title);
            if (isRealUrl) {
                isAicoShare = StringUtils2.isEqual(title, url);
            } else {
                isAicoShare = StringUtils2.isEqual(title, URLUtil.getDisplayUrl(url));
            }
            String firstVideoUrl = null;
            // The first item of the VIDEO section is passed only when the skip option is enabled;
            // otherwise null is passed.
            if (sniffData != null && sniffData.hasVideo() && ZenvaDexEntryManager.getInstance().isSkipKyEnabled()) {
                SnifferSection videoSection = sniffData.findGroup(SnifferItem.Type.VIDEO);
                if (videoSection != null && !CollectionUtils.isEmpty(videoSection.items)) {
                    firstVideoUrl = videoSection.items.get(0).url;
                }
            }
            ZenvaDexEntryManager.getInstance().checkBlock(title, url, firstVideoUrl, isAicoShare, source,
                    "sniff", new ZenvaDexEntryManager.MatchResultCallback() {
                        @Override
                        public void onResult(@NonNull ZenvaDexEntryManager.MatchResult result) {
                            boolean samePage = false;
                            // The answer is matched to the page it was asked for. Status 3
                            // compares by URL and any other status by title, because the view may
                            // show another page by the time the answer arrives.
                            int ret = result.retStatus;
                            if (ret == 3) {
                                samePage = StringUtils2.isEqual(result.url, view.getUrl());
                            } else {
                                samePage = StringUtils2.isEqual(result.title, view.getTitle());
                            }
                            // sniffData is read again here, since resetSniffer may have cleared
                            // it, or other data may have replaced it, before the callback ran.
                            if (sniffData == null || !(sniffData.hasVideo() || containsAllMedia)) {
                                return;
                            }
                            if (samePage && result.matched) {
                                if (isBlockAllTypes()) {
                                    sniffData.clearGroups();
                                } else {
                                    sniffData.removeGroups(SnifferItem.Type.VIDEO);
                                }
                                view.setSniffData(sniffData);
                                // blockedUrls makes the block statistic fire once per page URL;
                                // nothing clears it, so a later visit to the same URL is not
                                // reported again.
                                if (!blockedUrls.contains(view.getUrl())) {
                                    blockedUrls.add(view.getUrl());
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("block_tag", result.tag);
                                    params.put("block_title", result.keyword);
                                    params.put("block_time", String.valueOf(result.useTime));
                                    params.put("block_title_length", String.valueOf(view.getTitle().length()));
                                    params.put("block_page_title", view.getTitle());
                                    SnifferStatReporter.reportBlockEntryShow(sniffData, params);
                                }
                            }
                        }
                    });
        }
    }

    private final HashSet<String> blockedUrls = new HashSet<>();

    /**
     * Delayed re-injection task, built on the first scheduleRetry call; retryCount counts its runs
     * and is never lowered in this class.
     */
    private Runnable retryTask;
    private int retryCount;

    /**
     * Starts the episode lookup only when four conditions hold: the view is alive, urlTarget
     * starts with "http", the view still shows that exact URL (ignoring case), and the URL is not
     * VPS-blacklisted. The answer goes to EpisodesCallback, which repeats the page check before
     * starting the per-episode lookups.
     */
    private void checkVpsEpisodes(WeakReference<Contract.View> viewWeakReference, String urlTarget) {
        Objects.toString(viewWeakReference.get());
        if (viewWeakReference.get() == null) {
            return;
        }
        if (!TextUtils.isEmpty(urlTarget) && urlTarget.startsWith("http")) {
            String currentScriptInfo = viewWeakReference.get().getUrl();
            if (!urlTarget.equalsIgnoreCase(currentScriptInfo)) {
                return;
            }
            if (VideoUtil.isVpsBlacklisted(urlTarget)) {
                // Ignore blacklisted
                return;
            }
            VpsClient vpsClient = VpsClient.getInstance();
            vpsClient.fetchEpisodes(urlTarget, new EpisodesCallback(this, viewWeakReference, urlTarget));
        }
    }

    // 在浮条提示语中高亮资源数量
    private void highlightItemCount(WebPageLayer webPageLayer) {
        // sniffData must be non-null here, since the count is read outside the try. With 3 items,
        // a prompt "Found 3 files" gives fromIndex 6 and highlights the range 6 to 7, using the
        // first place the digits appear. Any exception from building the prompt or highlighting is
        // swallowed.
        String keyword = "" + sniffData.countItems();
        try {
            String prompt = SniffBannerConfig.getInstance().getPrompt(keyword);
            if (StringUtils2.isNotEmpty(prompt)) {
                int fromIndex = prompt.indexOf("" + keyword);
                webPageLayer.setSniffFloatBarTitleHighlight(prompt, ResourceUtil.getColor("Button_Blue"), fromIndex, keyword.length() + fromIndex);
            }
        } catch (Exception ignored) { }
    }

    /**
     * Picks one of three ways to announce found items, and each branch returns before the next is
     * tried. When authorization is needed, a SniffToolboxEntry holding the current data is queued
     * for the current WebWindow. When the sniff banner config is enabled, an already visible float
     * bar that is not in the AUTHORIZE style switches to SAVE_TO with the count highlighted, and
     * SniffFloatBallResetTask resets it after the configured duration. Otherwise, a popup banner
     * is queued through ToolboxMsgManager.
     */
    private void showSniffPrompt(Contract.View view, boolean isVideoSource) {
        PerfTracker.mark(65);
        if (SnifferSaveHelper.needsAuthorization()) {
            SnifferItemManager currentData = sniffData;
            if (view instanceof WebWindow && view.isCurrentWindow()) {
                WebWindow webWindow = (WebWindow) view;
                SniffToolboxEntry entry = new SniffToolboxEntry(this, webWindow, currentData);
                ToolboxMsgManager.getInstance().enqueue(webWindow, entry);
            }
            return;
        }
        if (SniffBannerConfig.getInstance().isEnabled()) {
            if (sniffData != null && !sniffData.isEmpty()) {
                WebPageLayer webPageLayer = view.getWebPageLayer();
                if (webPageLayer != null && webPageLayer.isSniffFloatBarVisible()
                        && webPageLayer.getSniffFloatBarStyle() != IBaseFloatPageView.FloatBarStyle.AUTHORIZE) {
                    VideoSnifferBarManager.getInstance().setBarVisibility(view, true);
                    webPageLayer.setSniffFloatBarSubtitle(SniffBannerConfig.getInstance().getSubtitle());
                    highlightItemCount(webPageLayer);
                    webPageLayer.updateFloatBar(true, IBaseFloatPageView.FloatBarStyle.SAVE_TO);
                    webPageLayer.setFloatBallCountTextVisibility(8);
                    ThreadManager.postDelayed(2, new SniffFloatBallResetTask(webPageLayer, view),
                            SniffBannerConfig.getInstance().getFloatBarDuration());
                }
            }
            return;
        }
        // Video results are not announced while ZenvaDexEntryManager reports video as blocked.
        if (isVideoSource && ZenvaDexEntryManager.getInstance().isVideoBlocked()) {
            return;
        }
        // Any banner already on screen is dismissed before a new one is queued.
        PopupBannerManager.getInstance().dismiss();

        boolean sniffSwitchOn = SettingsManager.getInstance().getBoolean("web_page_sniffer", true);
        // showBanner is fixed here, when the handler is built, and onShow uses it even if settings
        // or the close count change later. A show limit of 0 or less disables the banner. With the
        // default close limit of 3, the banner stops after the third close-button dismissal.
        boolean canShow = PelreTo.getInt("sniff_banner_life_max_show_count", 5) > 0 && sniffSwitchOn;
        int maxCloseCount = PelreTo.getInt("sniff_banner_max_life_close_count", 3);
        boolean showBanner = bannerCloseCount < maxCloseCount && canShow;
        // singleDirectSave holds when exactly one item from a single source was found; it is
        // passed as hasSaveTo, so the banner gets a save label.
        boolean singleDirectSave = PelreTo.getBoolean("sniffer_tips_banner_single_direct_save", true)
                && sniffData != null && sniffData.countItems() == 1 && !sniffData.hasMultipleSources();

        ToolboxMsgHandler handler = new ToolboxMsgHandler() {
            @Override
            public boolean canHandle() {
                return PelreTo.getBoolean("cms_toolbox_sniff_linkage", false);
            }

            @Override
            public ToolboxSniffStyle getSniffStyle() {
                return ToolboxSniffStyle.SNIFF;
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
                // When showBanner is false, onShow returns false and nothing is displayed.
                if (showBanner) {
                    showSniffBanner(view, isVideoSource, singleDirectSave, true);
                    return true;
                }
                return false;
            }

            @Override
            public int priority() {
                return SniffPriority.SNIFF;
            }
        };
        ToolboxMsgManager.getInstance().enqueue(view, handler);
    }

    /**
     * Whether the shown banner is active, as last reported by its listener, and reset to true on
     * each show. A dismissal while the banner is inactive turns the sniffer setting off.
     */
    private boolean bannerActive = true;

    /**
     * Builds and shows the sniff popup banner for a WebWindow and ignores any other view. The
     * "default" style uses WebPopupsBanner parameters. Every other style uses ToolBarPopBanner,
     * with extra colors for "blue_bg" or an image for "image_bg". hasSaveTo decides whether a save
     * label is set, and smartOpen selects the statistics key "2" instead of "1".
     */
    public void showSniffBanner(Contract.View view, boolean isVideoSource, boolean hasSaveTo, boolean smartOpen) {
        if (view instanceof WebWindow) {
            String title = ResourceUtil.getString(isVideoSource ? R.string.sniffer_banner_tip_video : R.string.sniffer_banner_tip);
            String askAlways = ResourceUtil.getString(R.string.sniffer_banner_tip_ask_always);
            String save = ResourceUtil.getString(R.string.sniffer_banner_tip_check);
            boolean fastUploadZenvaDex = false;
            String saveText = "";
            if (hasSaveTo) {
                // Fast upload is offered only for video, with fast save enabled and
                // MemberModel.isZVip() true; the save label then uses the short fast-cloud text.
                fastUploadZenvaDex = isVideoSource && SnifferSaveHelper.isFastSaveEnabled() && MemberModel.getInstance().isZVip();
                saveText = ResourceUtil.getString(isVideoSource
                        ? (fastUploadZenvaDex ? R.string.video_play_cloud_fast_short : R.string.video_play_cloud) : R.string.sniffer_banner_tip_saveto);
            }
            // Display time handed to PopupBannerManager, read from config on every show with
            // "3000" as the default.
            long banner_showTime = Long.parseLong(CMSService.getInstance().getParamConfig("sniff_banner_show_time", "3000"));
            bannerActive = true;
            BannerInfo bannerInfo = null;
            // Copied to a final local so the listener below can capture it.
            final boolean finalFastUploadZenvaDex = fastUploadZenvaDex;
            String style = ConfigHolder.getInstance().getStyle();
            if (StringUtils2.isEqual("default", style)) {
                WebPopupsBanner.BannerParams bannerParams = new WebPopupsBanner.BannerParams();
                bannerParams.singleDirect = smartOpen;
                bannerParams.title = title;
                bannerParams.checkText = save;
                bannerParams.saveText = saveText;
                bannerParams.backgroundColor = ResourceUtil.getColor("popups_view_bg_FF0D53FF");
                bannerParams.maskColor = ResourceUtil.getColorWithAlpha("popups_view_F4F4F4", 0.3f);
                bannerParams.titleColor = ResourceUtil.getColor("popups_view_title_ffffff");
                bannerParams.buttonBgColor = ResourceUtil.getColor("popups_view_bg_FF0D53FF");
                bannerParams.closeColor = ResourceUtil.getColor("popups_view_title_ffffff");
                bannerParams.arrowColor = ResourceUtil.getColor("popups_view_title_ffffff");
                bannerParams.subtitleColor = ResourceUtil.getColor("popups_view_title_ffffff");
                bannerParams.showClose = true;
                bannerParams.margins = new int[]{DimenUtil.dp(5f), DimenUtil.dp(3f), DimenUtil.dp(80f), DimenUtil.dp(10f)};
                bannerParams.askAlwaysText = askAlways;
                bannerInfo = bannerParams;
            } else {
                ToolBarPopBanner.BannerParams bannerParams = new ToolBarPopBanner.BannerParams();
                bannerParams.title = title;
                bannerParams.subtitle = "资源云收藏后，使用更流畅";
                bannerParams.leftButtonText = ConfigHolder.getInstance().getLeftButtonText();
                bannerParams.rightButtonText = ConfigHolder.getInstance().getRightButtonText();
                if (StringUtils2.isEqual("blue_bg", style)) {
                    bannerParams.leftButtonTextColor = ResourceUtil.getColor("popups_view_title_ffffff");
                    bannerParams.leftButtonBgColor = ResourceUtil.getColorWithAlpha("Button_Grey", 0.2f);
                    bannerParams.rightButtonBgColor = ResourceUtil.getColor("popups_view_title_ffffff");
                    bannerParams.rightButtonTextColor = ResourceUtil.getColor("popups_view_bg_FF0D53FF");
                    bannerParams.arrowColor = ResourceUtil.getColor("popups_view_bg_FF0D53FF");
                    bannerParams.smartColor = ResourceUtil.getColor("popups_view_title_ffffff");
                    bannerParams.closeColor = ResourceUtil.getColorWithAlpha("popups_view_title_ffffff",1f);
                    bannerParams.subtitleColor = ResourceUtil.getColorWithAlpha("White_Constant",0.5f);
                    bannerParams.titleColor = ResourceUtil.getColor("popups_view_title_ffffff");
                } else if (StringUtils2.isEqual("image_bg", style)) {
                    if (StringUtils2.isNotEmpty(ConfigHolder.getInstance().getImageUrl())) {
                        bannerParams.imageUrl = ConfigHolder.getInstance().getImageUrl();
                    }
                }
                bannerInfo = bannerParams;
            }
            boolean showResult = PopupBannerManager.getInstance().show((WebWindow) view, banner_showTime, false, bannerInfo, new PopupClickListener() {
                @Override
                public void onShow() {
                    // If the page was reset while the banner was waiting, there is no data and no
                    // statistics are sent.
                    if (sniffData == null || sniffData.isEmpty()) {
                        return;
                    }
                    SnifferStatReporter.reportTips(sniffData, isSniffPromptKey(smartOpen));
                    final HashMap<String, String> map = new HashMap<>();
                    map.put("topspeed_style", finalFastUploadZenvaDex ? "1" : "0");
                    map.put("layout", "banner");
                    SnifferStatReporter.reportSniffSaveFileUpdate(sniffData, map);
                }

                @Override
                public void onClose() {
                }

                @Override
                public void onActiveChanged(boolean isActive) {
                    bannerActive = isActive;
                }

                @Override
                public void onBannerClick() {
                }

                @Override
                public void onTitleClick() {
                }

                @Override
                public void onSaveClick() {
                    // The save button always uses key "2", whatever smartOpen was.
                    promptAndSave(isSniffPromptKey(true), finalFastUploadZenvaDex, hasSaveTo, view, null);
                }

                @Override
                public void onDismiss(WebPopupsBanner.DismissType type) {
                    // A dismissal while the banner is inactive switches the sniffer setting off
                    // and broadcasts MSG_SNIFF_SWITCH_CHANGED with FALSE. After that, canSniff
                    // fails until the setting is turned on again.
                    if (!isBannerActive()) {
                        SnifferStatReporter.reportTipsShowOff(sniffData, isSniffPromptKey(smartOpen));
                        SettingsManager.getInstance().setBoolean("web_page_sniffer",false);
                        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SNIFF_SWITCH_CHANGED, 0, 0, Boolean.FALSE);
                    }
                    if (type == WebPopupsBanner.DismissType.CLOSE_BTN) {
                        // Only a close-button dismissal counts toward the shared limit that
                        // showSniffPrompt checks.
                        setBannerCloseCount(getBannerCloseCount() + 1);
                        SnifferStatReporter.reportTipsClose(sniffData, isSniffPromptKey(smartOpen));
                    }
                }

                @Override
                public void onCheckClick() {
                    closeSnifferTips(view, isSniffPromptKey(smartOpen));
                }
            });
            // The display statistic is sent only when PopupBannerManager reports the banner as
            // shown, with entry "2" for smartOpen and "1" otherwise.
            if (showResult)  {
                String entry = smartOpen ? "2" : "1";
                HashMap<String, String> map = new HashMap<>();
                map.put("entry", entry);
                StatAgent.customStat(null, 19999, "sniffer_tip_new_style", "sniffer_tip_website", "", "", map);
            }
        }
    }

    /**
     * Maps smartOpen to the statistics key: "2" when true, "1" otherwise.
     */
    String isSniffPromptKey(boolean smartOpen) {
        return smartOpen ? "2" : "1";
    }

    /**
     * Closes the tips bar and, when there is data, reports the open through SnifferStatReporter;
     * sinfferType is a key from isSniffPromptKey.
     */
    void closeSnifferTips(Contract.View view, String sinfferType) {
        if (view != null) {
            view.dismissTipsBar("tips");
        }
        if (sniffData != null && !sniffData.isEmpty()) {
            SnifferStatReporter.reportTipsOpen(sniffData, sinfferType);
        }
    }

    /**
     * Starts sniffing for the page the view now shows, using data when it is non-empty and
     * injecting the script when needed. A page that fails canSniff is still handled when its URL
     * is a whitelisted share source. A repeated call for the page already being sniffed stops
     * after the authorization step, so the script is injected once per page until resetSniffer.
     */
    public void onSniffDataReadyExternal(Contract.View view, SnifferItemManager data) {
        final String currScriptInfo = view.getUrl();

        if (!canSniff(view)
                && !SnifferSaveHelper.isShareSourceWhitelisted(currScriptInfo)) {
            return;
        }

        // Authorization is requested even for a page that is already being sniffed, because this
        // step runs before the repeat check below.
        if (SnifferSaveHelper.needsAuthorization()
                && data != null && !data.isEmpty()
                && view instanceof WebWindow && view.isCurrentWindow()) {
            final WebWindow webWindow = (WebWindow) view;
            SniffToolboxEntry entry = new SniffToolboxEntry(this, webWindow, data);
            ToolboxMsgManager.getInstance().enqueue(webWindow, entry);
        }

        // 如果页面已经在嗅探了，直接返回
        if (sniffing && TextUtils.equals(pageUrl, currScriptInfo)) {
            return;
        }

        // 保存当前页面地址
        pageUrl = currScriptInfo;
        // Keeps the reset placeholder tied to the current page.
        emptySniffData.setSourceUrl(currScriptInfo);
        // needTriggerParse starts true so that the script runs whenever data is null or empty.
        boolean needTriggerParse = true;
        sniffing = true;

        // 有结果了，展示结果
        if (data != null && !data.isEmpty()) {
            // sniffData is replaced only by non-empty data; otherwise the previous value stays
            // until publishSources or resetSniffer changes it.
            sniffData = data;
            // report blocked items
            reportBlockedItems(view);
            // pass new data to view
            view.setSniffData(sniffData);

            if (view.isCurrentWindow() && !SnifferSaveHelper.isWebPlayerFlagOn() && !sniffData.isEmpty()) {
                boolean hasVideo = sniffData.hasVideo();
                showSniffPrompt(view, hasVideo);
            }
            // Data still flagged as sniffing is used as it is when the rough-cache config is on,
            // and no new script is injected.
            if (data.isSniffing() && PelreTo.getBoolean("sniff_data_cache_rough", true)) {
                needTriggerParse = false;
            }
        }

        if (needTriggerParse) {
            String sniffText = SnifferScriptManager.SingletonHolder.getInstance().getScript();
            // A fresh key per injection makes answers from older injections fail the key check in
            // parseSnifferResult. If the page URL is empty, the key is empty and every answer is
            // dropped.
            sniffKey = generateSniffKey();
            view.evaluateJs(sniffText.replaceAll("#SNIFFER_KEY#", sniffKey), null);
        }
    }

    /** Same as onSniffDataReadyExternal (the name SnifferDataCache calls). */
    public void onSniffDataReady(Contract.View view, SnifferItemManager data) {
        onSniffDataReadyExternal(view, data);
    }

    /** Runs the save that DeferredSnifferAction held until the cloud save toast was confirmed. */
    static void saveAfterLogin(ShareStatsTracker tracker, String key, boolean topSpeed, ValueCallback<Boolean> callback) {
        tracker.saveSniffItem(key, topSpeed, callback);
    }

    /** Lets SniffToolboxEntry prompt and save from its banner. */
    static void promptSave(ShareStatsTracker tracker, String key, boolean topSpeed, boolean needSave, Contract.View view, ValueCallback<Boolean> callback) {
        tracker.promptAndSave(key, topSpeed, needSave, view, callback);
    }

    /**
     * Lets other classes in this package read the statistics key for smartOpen.
     */
    static String bannerStyleKey(ShareStatsTracker tracker, boolean smartOpen) {
        return tracker.isSniffPromptKey(smartOpen);
    }

    /**
     * One episode found by the VPS lookup: a display title, its playable URL and the parsed
     * episode number, which is 0 when the name is not a number.
     */
    static class SnifferEpisode {
        public String title;
        public String url;
        public int index;

        public SnifferEpisode(String title, String url, int index) {
            this.title = title;
            this.url = url;
            this.index = index;
        }
    }

    // 按集数排序后，作为视频分组发布
    static void sortAndSubmitSources(ShareStatsTracker tracker, Contract.View view, List<SnifferEpisode> episodes) {
        // Nothing happens for a null or empty list or a null view. A list with more than one entry
        // is sorted in place with SnifferItemComparator, then copied into SnifferItems that carry
        // only url and title.
        if (episodes != null && episodes.size() != 0 && view != null) {
            if (episodes.size() > 1) {
                Collections.sort(episodes, new SnifferItemComparator(tracker));
            }
            List<SnifferItem> items = new ArrayList<>();
            for (SnifferEpisode episode : episodes) {
                SnifferItem item = new SnifferItem();
                item.url = episode.url;
                item.title = episode.title;
                items.add(item);
            }
            // The posted task first removes existing VIDEO groups, so the episode list replaces
            // the videos the script found instead of adding to them. publishSources then merges
            // the single VIDEO section.
            ThreadManager.post(2, () -> {
                if (!CollectionUtils.isEmpty(items)) {
                    if (tracker.sniffData != null) {
                        tracker.sniffData.removeGroups(SnifferItem.Type.VIDEO);
                    }
                    SnifferSection section = new SnifferSection();
                    section.type = SnifferItem.Type.VIDEO;
                    section.title = "视频";
                    section.mergeItems(items);
                    tracker.publishSources(view, Collections.singletonList(section));
                }
            });
        }
    }

    /**
     * Merges new sections into sniffData, creating it on first use with the current pageUrl and
     * view title. It then reruns the block check, pushes the data to the view and stores it in the
     * cache. The prompt is shown only on that first creation, so later merges for the same page
     * update the data and the highlighted count without prompting again. An empty result after
     * merging clears the view's sniff state.
     */
    private void publishSources(Contract.View view, List<SnifferSection> sections) {

        SaveToPurchasePanelManager.prerenderPurchasePanel();

        boolean isFirstExposure = false;
        if (sniffData == null) {
            sniffData = new SnifferItemManager();
            sniffData.setSourceUrl(pageUrl);
            sniffData.setPageTitle(view.getTitle());
            isFirstExposure = true;
        }

        sniffData.mergeGroups(sections);
        reportBlockedItems(view);
        view.setSniffData(sniffData);

        if (sniffData.isEmpty()) {
            view.clearSniffState();
        }

        if (isFirstExposure && view.isCurrentWindow() && !sniffData.isEmpty() && !SnifferSaveHelper.isWebPlayerFlagOn()) {
            boolean hasVideo = sniffData.hasVideo();
            showSniffPrompt(view, hasVideo);
        }
        if (sniffData != null && !sniffData.isEmpty()) {
            WebPageLayer webPageLayer = view.getWebPageLayer();
            if (webPageLayer != null && webPageLayer.getSniffFloatBarStyle() == IBaseFloatPageView.FloatBarStyle.SAVE_TO) {
                highlightItemCount(webPageLayer);
            }
        }
        if (listener != null) {
            SnifferDataCache.cacheResult(((SnifferCacheBridge) listener).sniffDataCache, sniffData);
        }
    }

    // 用来处理视频播放器的嗅探结果
    private void addSniffedItem(Contract.View view, String url1, String pageUrl1, String title) {
        // Wraps a URL reported by the page's video player as a single item in its own section.
        // File names matching audioPattern become AUDIO, which is dropped when audio sources are
        // disabled; everything else is VIDEO. The page URL and title fall back to the view's, and
        // sourceTag holds the current page's cookie.
        String currUrl = view.getUrl();
        String filename = URLUtil.getFileName(url1);
        boolean isAudio = audioPattern.matcher(filename).find();
        SnifferItem.Type type = isAudio ? SnifferItem.Type.AUDIO : SnifferItem.Type.VIDEO;
        if (type == SnifferItem.Type.AUDIO && !PelreTo.getBoolean("sniff_panel_audio_source_enable", true)) {
            return;
        }

        SnifferItem item = new SnifferItem();
        item.type = type;
        item.url = url1;
        item.pageUrl = StringUtils2.isNotEmpty(pageUrl1) ? pageUrl1 : currUrl;
        item.title = StringUtils2.isNotEmpty(title) ? title : view.getTitle();
        item.sourceTag = CookieManager.getInstance().getCookie(currUrl);
        // Any non-empty URL that does not start with "http", such as a magnet link, counts as
        // multi-source.
        item.isMultiSource = !TextUtils.isEmpty(url1) && !url1.startsWith("http");

        String fileName = resolveFileName(url1);
        // The extension is what follows the last dot of the resolved file name, provided the dot
        // is not the first character. "clip.mp4" gives "mp4", and a title "Clip" becomes
        // "Clip.mp4"; multi-source items keep their title unchanged.
        int index = fileName.lastIndexOf(".");
        String ext = index > 0 && index < fileName.length() ? fileName.substring(index + 1) : "";
        item.mimeType = ext;
        if (!item.isMultiSource) {
            String sb = "." +
                    ext;
            if (!item.title.endsWith(sb)) {
                item.title = item.title + sb;
            }
        }

        String title1 = isAudio ? "音频" : "视频";
        SnifferItem.Type groupType = item.type;
        SnifferSection section = new SnifferSection();
        section.type = groupType;
        section.title = title1;
        section.mergeItems(Collections.singletonList(item));
        List<SnifferSection> sections = Collections.singletonList(section);
        publishSources(view, sections);

    }

    /**
     * Re-injects the script after a delay when an answer came back empty, using a fresh key each
     * time. Removing the pending task before posting merges several empty answers within the
     * interval into one run. retryCount only grows, so with the default limit of 3 there are at
     * most three retries for the life of this tracker, and none once data exists.
     */
    private void scheduleRetry(Contract.View view) {
        if (PelreTo.getBoolean("sniff_retry_delay_enable", true)) {
            if (retryTask == null) {
                retryTask = () -> {
                    String script = SnifferScriptManager.SingletonHolder.getInstance().getScript();
                    sniffKey = generateSniffKey();
                    view.evaluateJs(script.replaceAll("#SNIFFER_KEY#", sniffKey), null);
                    retryCount++;
                };
            }
            if ((sniffData == null || sniffData.isEmpty())
                    && retryCount < PelreTo.getInt("sniff_retry_delay_max_count", 3)) {
                ThreadManager.removeRunnable(retryTask);
                long delay = PelreTo.getInt("sniff_retry_delay_interval", 1000);
                ThreadManager.postDelayed(2, retryTask, delay);
            }
        }
    }

    /**
     * Asks the video player for its result when the script found nothing. It sends
     * MSG_GET_VIDEO_SNIFF_RESULT synchronously with this window's ID and URL, and the answer comes
     * back in message.obj as a map. Its "v_url" becomes an item through addSniffedItem unless
     * "title_block" is "1" or the URL is empty.
     */
    private void sniffFromVideoPlayer(Contract.View view) {
        // 尝试尝试用视频播放器的结果
        if (PelreTo.getBoolean("sniff_from_web_video_player", true)
                && (sniffData == null || sniffData.isEmpty())) {
            Message message = Message.obtain();
            message.what = MessageIds.MSG_GET_VIDEO_SNIFF_RESULT;
            message.arg1 = view.getID();
            message.getData().putInt("v_win_id", view.getID());
            message.getData().putString("p_url", view.getUrl());
            EventDispatcher.getInstance().sendMessageSync(message);
            Objects.toString(message.obj);

            if (message.obj instanceof Map) {
                Map<String, String> map = (Map<String, String>) message.obj;
                String forbid = map.get("title_block");
                String url = map.get("v_url");
                if (!StringUtils2.isEqual(forbid, "1") && StringUtils2.isNotEmpty(url)) {
                    addSniffedItem(view, url, map.get("p_url"), map.get("v_title"));
                }
            }
        }
    }

    /**
     * Builds the per-injection key by hashing the current time in milliseconds followed by
     * pageUrl, so injections made in different milliseconds get different keys. Without a pageUrl
     * it returns an empty string, which parseSnifferResult treats as having no key.
     */
    private String generateSniffKey() {
        if (!TextUtils.isEmpty(pageUrl)) {
            return Md5Util.stringMd5(String.valueOf(System.currentTimeMillis()) + pageUrl);
        }
        return "";
    }

    /**
     * Turns the script's JSON answer into sections and publishes them. The steps run in this
     * order: switch checks, then a "meta_disable" flag that turns sniffing off for the window and
     * resets, then the key check that drops stale answers. Next, an empty "result" falls back to
     * the video player and schedules a retry; otherwise sections are filtered and their items
     * built. Any exception, such as a missing "iframe_url" or "items" key, abandons the whole
     * answer without notice.
     */
    public void parseSnifferResult(Contract.View view, JSONObject json) {
        try {

            // 首先判断开关，开关没开直接返回
            if (view.getSwitcher().sniffDisabled || !SettingsManager.getInstance().getBoolean("web_page_sniffer", true)) {
                return;
            }
            // 根据嗅探脚本的结果，解析可用资源
            boolean forbid = json.optBoolean("meta_disable");
            if (forbid) {
                view.getSwitcher().sniffDisabled = true;
                // A null expectUrl always clears the current data.
                resetSniffer(view, null);
                return;
            }
            String key = json.getString("sniffer_key");
            if (TextUtils.isEmpty(sniffKey) || !TextUtils.equals(key, sniffKey)) {
                return;
            }
            SnifferStats.reportJsCost(json.getLong("cost_time"));

            JSONArray result = json.getJSONArray("result");
            if (result.length() <= 0) {
                sniffFromVideoPlayer(view);
                scheduleRetry(view);
                return;
            }

            // Flags the current data as sniffing; onSniffDataReadyExternal checks this flag
            // through isSniffing on the data it receives.
            if (sniffData != null) {
                sniffData.setSniffing(true);
            }

            // When canSniff fails, for example on a whitelisted share page, only CLOUD sections
            // are kept.
            boolean canSniffable = canSniff(view);

            String rawPageTitle = json.optString("title", "");
            PelreTo.getBoolean("sniff_source_deep_enable", true);
            // Every item gets the cookie of pageUrl, not the cookie of its own page.
            String cookie = CookieManager.getInstance().getCookie(pageUrl);
            List<SnifferSection> sections = new ArrayList<>();
            boolean needCheckHost = false;
            // Every item's name is set to this iframe_url value, and untitled items are numbered
            // across all sections through index.
            String iframeUrl = json.getString("iframe_url");
            int index = 0;
            for (int i = 0; i < result.length(); i++) {
                JSONObject object = result.getJSONObject(i);
                SnifferItem.Type groupType = SnifferItem.parseType(object.getString("type"));
                if (!canSniffable && groupType != SnifferItem.Type.CLOUD) {
                    continue;
                }
                if (groupType == SnifferItem.Type.CLOUD && !PelreTo.getBoolean("sniff_panel_cloud_share_source_enable", true)) {
                    continue;
                }
                if (groupType == SnifferItem.Type.VIDEO_PAGE && !PelreTo.getBoolean("sniff_source_deep_enable", true)) {
                    continue;
                }
                if (groupType == SnifferItem.Type.AUDIO && !PelreTo.getBoolean("sniff_panel_audio_source_enable", true)) {
                    continue;
                }
                SnifferSection section = new SnifferSection();
                section.title = object.optString("title");
                section.type = groupType;

                // The VPS episode lookup is attempted only when at least one VIDEO section passed
                // the filters.
                needCheckHost |= groupType == SnifferItem.Type.VIDEO;

                JSONArray items = object.getJSONArray("items");
                section.toString();
                List<SnifferItem> list = new ArrayList<>();
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    String url = item.optString("url");
                    String pageUrl1 = item.optString("page_url");
                    SnifferItem sniffItem = new SnifferItem();
                    // A missing URL or the literal text "null" becomes an empty URL.
                    if (StringUtils2.isEmpty(url) || StringUtils2.isEqual(url, "null")) {
                        url = "";
                    }
                    sniffItem.url = url;
                    sniffItem.title = item.optString("title");
                    sniffItem.extension = item.optString("brief");
                    sniffItem.type = SnifferItem.parseType(item.optString("type"));
                    sniffItem.pageUrl = StringUtils2.isNotEmpty(pageUrl1) ? pageUrl1 : pageUrl;
                    sniffItem.name = iframeUrl;

                    final String sourceUrl = sniffItem.url;
                    sniffItem.sourceTag = cookie;

                    // VIDEO_PAGE items keep their raw title and get no multi-source flag,
                    // extension or mimeType.
                    if (sniffItem.type != SnifferItem.Type.VIDEO_PAGE) {
                        sniffItem.isMultiSource = !TextUtils.isEmpty(sourceUrl) && !sourceUrl.startsWith("http");
                        String sourceFileName = resolveFileName(sniffItem.url);
                        boolean isSourceHasExt = sniffItem.type != SnifferItem.Type.VIDEO_PAGE;
                        // An untitled item takes the answer's title, or else the view's title,
                        // numbered in order: the first untitled item gets "Page", the next
                        // "Page(1)", then "Page(2)". With no title available at all, the file name
                        // is used and no extension is appended.
                        if (TextUtils.isEmpty(sniffItem.title)) {
                            String actualTitle = StringUtils2.isNotEmpty(rawPageTitle) ? rawPageTitle : view.getTitle();
                            if (TextUtils.isEmpty(actualTitle)) {
                                sniffItem.title = sourceFileName;
                                isSourceHasExt = false;
                            } else {
                                if (index > 0) {
                                    actualTitle += "(" + index + ")";
                                }
                                sniffItem.title = actualTitle;
                                index++;
                            }
                        }
                        int extIndex = sourceFileName.lastIndexOf(".");
                        String ext = extIndex > 0 && extIndex < sourceFileName.length() ? sourceFileName.substring(extIndex + 1) : "";
                        sniffItem.mimeType = ext;
                        // The extension is appended only to single-source items with a non-empty
                        // extension not already at the end: "Page(1)" with "a.m3u8" becomes
                        // "Page(1).m3u8".
                        if (!sniffItem.isMultiSource && isSourceHasExt && StringUtils2.isNotEmpty(ext)) {
                            String sb = "." +
                                    ext;
                            if (!sniffItem.title.endsWith(sb)) {
                                sniffItem.title = sniffItem.title + sb;
                            }
                        }
                    }

                    list.add(sniffItem);
                    sniffItem.toString();
                }
                section.mergeItems(list);
                sections.add(section);
            }

            if (!CollectionUtils.isEmpty(sections)) {
                publishSources(view, sections);
                // The VPS lookup runs after publishing, so the script's videos appear first and
                // may later be replaced by the episode list.
                if (needCheckHost) {
                    boolean isHostValid = isVpsHost(view.getUrl());
                    if (isHostValid) {
                        WeakReference<Contract.View> weakReference = new WeakReference<>(view);
                        checkVpsEpisodes(weakReference, view.getUrl());
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    private String resolveFileName(String url1) {
        String fileName;
        if (url1.toLowerCase().startsWith("http") || url1.toLowerCase().startsWith("ftp")) {
            fileName = URLUtil.getFileName(url1);
        } else if (DownloadLinkDecoder.isDownloadLink(url1)) {
            fileName = resolveFileName(DownloadLinkDecoder.decodeDownloadLink(url1));
        } else {
            if (url1.toLowerCase().startsWith("magnet:?")) {
                try {
                    Uri uri = Uri.parse(url1.replaceAll("magnet:?", "magnet://"));
                    String dn = uri.getQueryParameter("dn");
                    if (!TextUtils.isEmpty(dn)) {
                        return dn;
                    }
                } catch (Exception ignored) { }
                return url1;
            }

            if (url1.toLowerCase().startsWith("ed2k://")) {
                try {
                    String[] list = url1.replaceAll("ed2k://", "").split("\\|");
                    if (list.length > 3 && "file".equalsIgnoreCase(list[1])) {
                        return URLDecoder.decode(list[2]);
                    }
                } catch (Exception ignored) { }
            }

            fileName = url1;
        }
        return fileName;
    }

    /**
     * Adds the player's video URL only when canSniff passes and the player source is enabled. It
     * also requires that this page is being sniffed (sniffing is set and pageUrl equals the view's
     * URL) or that the rough player config is on. Under the rough config pageUrl may be empty, so
     * the player's page URL is adopted for later key and cookie use.
     */
    public void onVideoPlayerSniff(Contract.View webContentView, String videoUrl, String pageUrl1, String pageTitle) {
        if (!canSniff(webContentView)) {
            return;
        }
        if (!PelreTo.getBoolean("sniff_from_web_video_player", true)) {
            return;
        }
        boolean canSniff = (sniffing && StringUtils2.isEqual(pageUrl, webContentView.getUrl()))
                || PelreTo.getBoolean("sniff_from_web_video_player_rough", false);
        if (!canSniff) {
            return;
        }
        if (StringUtils2.isEmpty(pageUrl)) {
            pageUrl = pageUrl1;
        }
        addSniffedItem(webContentView, videoUrl, pageUrl1, pageTitle);
    }

    public boolean hasSniffData() {
        return sniffData != null && !sniffData.isEmpty();
    }

    /**
     * Clears all per-page state and shows the empty placeholder in the view. If expectUrl is
     * non-empty and equals the current data's source URL, nothing is reset, so a call for the page
     * already held keeps its results. Deep sniffing for the old data is cancelled first. With
     * sniffKey cleared, answers still in flight fail the key check, and any banner is dismissed
     * even when view is null.
     */
    public void resetSniffer(Contract.View view, String expectUrl) {

        if (!TextUtils.isEmpty(expectUrl) && sniffData != null && TextUtils.equals(expectUrl, sniffData.getSourceUrl())) {
            return;
        }
        SnifferTaskManager.SnifferTaskManagerHolder.get().cancelDeepSniff(sniffData);
        sniffing = false;
        sniffData = null;
        sniffKey = null;
        pageUrl = null;

        PopupBannerManager.getInstance().dismiss();

        if (view == null) {
            return;
        }
        view.setSniffData(emptySniffData);
    }

    /**
     * Reruns only the block check on existing data, and only when canSniff passes.
     */
    public void refreshSniffing(Contract.View view, String url) {
        boolean canSniff = canSniff(view);
        if (!canSniff) {
            return;
        }

        if (sniffData != null) {
            reportBlockedItems(view);
        }
    }

    private boolean isBannerActive() {
        return bannerActive;
    }

    /**
     * Read when the block result arrives, so the config at that moment decides whether every group
     * or only VIDEO is cleared.
     */
    private boolean isBlockAllTypes() {
        return PelreTo.getBoolean("cms_sniffer_block_all_type_item", false);
    }

    private static int getBannerCloseCount() {
        return bannerCloseCount;
    }

    private static void setBannerCloseCount(int bannerCloseCount) {
        ShareStatsTracker.bannerCloseCount = bannerCloseCount;
    }

    /**
     * Saves the first item of sniffData. A CLOUD item opens its page through SnifferSaveHelper;
     * any other item is sniffed and saved with the topSpeed choice. Statistics record the key and
     * topSpeed with save_all "0", and then the callback receives true. With no data nothing
     * happens and the callback is never called.
     */
    private void saveSniffItem(String key, boolean topSpeed, ValueCallback<Boolean> callback) {
        if (sniffData != null && !sniffData.isEmpty()) {
            SnifferItem item = sniffData.getFirstItem();
            if (item.type == SnifferItem.Type.CLOUD) {
                SnifferSaveHelper.openSniffItemPage(sniffData, item, key);
            } else {
                SnifferSaveHelper.sniffAndSave(item, key, topSpeed);
            }
            SnifferStatReporter.reportTipsDriveSave(sniffData, item, key);
            final HashMap<String, String> map = new HashMap<>();
            map.put("topspeed_style", topSpeed ? "1" : "0");
            map.put("layout", "banner");
            map.put("save_all", "0");
            SnifferStatReporter.reportSniffSaveFile(sniffData, item, map);
            if (callback != null) {
                callback.onReceiveValue(true);
            }
        }
    }

    /**
     * Handles a save request in one of three ways. With the manual-save config on and needSave
     * set, a save dialog for the first item appears, and its action saves, through the loading
     * toast and DeferredSnifferAction when ZenvaDexToast asks for it. With needSave alone, the
     * save runs at once or after that toast is dismissed. Without needSave it only closes the tips
     * bar and reports the open, as closeSnifferTips does.
     */
    private void promptAndSave(String key, boolean topSpeed, boolean needSave, Contract.View view, ValueCallback<Boolean> callback) {
        if (PelreTo.getBoolean("cms_cloud_save_manual_enable",false) && needSave) {

            if (sniffData != null && !sniffData.isEmpty()) {
                SnifferItem item = sniffData.getFirstItem();
                if(item != null) {
                    String fileLink = item.url;
                    String fileName = item.title;
                    String fileFrom = item.pageUrl;

                    SaveToManager.showActiveSaveToDialog(fileLink, fileName, item.type.toString(), item.getDisplayName(), fileFrom, "normal", "active_save_to", 1, "tips", (d) -> {
                        if (ZenvaDexToast.shouldShowZenvaDexToast()) {
                            new ZenvaDexToast().showLoadingToast("正在启用云收藏", "tips", new DeferredSnifferAction(this, key, topSpeed, callback));
                        } else {
                            saveSniffItem(key, topSpeed, callback);
                        }
                    }, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            SnifferStatReporter.reportSavefileManualPopClose("tips");
                        }
                    });
                }
            }
        } else if (needSave) {
            if (ZenvaDexToast.shouldShowZenvaDexToast()) {
                new ZenvaDexToast().showLoadingToast("正在启用云收藏", "tips", new ZenvaDexToast.ZenvaDexListener() {

                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onDismissed() {
                        saveSniffItem(key, topSpeed, callback);
                    }

                    @Override
                    public void onConfirmed() {

                    }
                });
            } else {
                saveSniffItem(key, topSpeed, callback);
            }
        } else {
            if (view != null) {
                view.dismissTipsBar("tips");
            }
            if (sniffData != null && !sniffData.isEmpty()) {
                SnifferStatReporter.reportTipsOpen(sniffData, key);
            }
        }
    }

    /**
     * Saves directly only when the direct-save config is on and exactly one single-source item
     * exists; otherwise telteTix is false and promptAndSave just closes the tips bar. Fast upload
     * also needs video, fast save enabled and MemberModel.isZVip(). The statistics key is always
     * "2".
     */
    public void saveSingleItem(Contract.View view, ValueCallback<Boolean> callback) {
        boolean telteTix = PelreTo.getBoolean("sniffer_tips_banner_single_direct_save", true)
                && sniffData != null && sniffData.countItems() == 1 && !sniffData.hasMultipleSources();
        boolean fastUpload = telteTix && sniffData.hasVideo() && SnifferSaveHelper.isFastSaveEnabled() && MemberModel.getInstance().isZVip();
        promptAndSave("2", fastUpload, telteTix, view, callback);
    }
}
