/*
 * Static helpers that connect sniffed resources to the cloud-save flow. startSaveTo turns a
 * SnifferItem into the save bundle for SaveToManager, and sniffAndSave puts it behind the
 * login-purchase gate and a login check. detectResourcesThenLoad chains an optional authorization
 * toast, an optional manual save dialog and an optional loading toast before passing a
 * SnifferPluginItem to its listener. The static sniffReady flag blocks overlapping runs until a
 * completion or cancel callback, or resetSniffReady, sets it back. The other methods read CMS
 * switches, several cached in static fields on first read, and build the sniff dialog header state
 * from membership flags.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

import app.brivatia.PopupBannerManager;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.dialog.CloudDriveDialogConfig;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.clouddrive.sniffer.bean.SnifferPluginItem;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.personal.mianpage.DialogConfig;
import com.alrivik.ui.toast.ToastLifeCycleCallback;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import app.video.VideoUtil;
import app.sniff.zenvadex.ZenvaDexToast;
import app.util5.StringUtils2;
import app.prefs2.PrefsUtil;
import app.context2.AppContextHolder;
import cloud.prisavia.LoginPurchaseGate;
import cms.PelreTo;
import codec.UrlCodec;
import settings.SettingsManager;
import message.EventDispatcher;
import message.MessageIds;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 嗅探保存工具类，连接嗅探结果与保存流程。
 */
public class SnifferSaveHelper {

    /**
     * First entry of the CMS header title list, cached for the process. Once set it is never
     * reloaded, while an empty or failed load leaves it null so the next call tries again.
     */
    private static SniffDialogTitleCmsData titleCmsData;
    // 嗅探状态
    private static boolean sniffReady = true;
    // 列表标记播放中视频的 CMS 开关值
    private static String listSignSwitch = "";
    /**
     * CMS minimum accelerate speed before scaling. 0 means not yet read, so a CMS value of 0 is
     * read again on every call.
     */
    private static int accelerateSpeedKb;
    /**
     * Host patterns from CMS, built once on the first whitelist check, so later CMS changes are
     * not seen.
     */
    private static HashSet<String> whitelistHosts;
    /**
     * Cached CMS value of the manual-collect switch; blank means not yet read.
     */
    private static String collectByHandSwitch = "";

    // 构建转存参数并发起保存
    public static void startSaveTo(SnifferItem item, boolean isBallMode, String entryName, boolean needConfirm, SnifferStateCallback callback) {
        // A null type makes both flags false, so such an item is treated as a non-video download.
        boolean isVideo = item.type == SnifferItem.Type.VIDEO;
        boolean isStrongSniffer = item.type == SnifferItem.Type.VIDEO_PAGE;
        boolean canRepeat = PelreTo.getBoolean("enable_video_cloud_duplicate_play", true);

        // Parse mode: 24 for a video in ball mode, 20 for a seed, and 1 for everything else,
        // including a video outside ball mode. It is stored on the item and sent as parse_mode.
        int sniffLevel;
        if (isVideo && isBallMode) {
            sniffLevel = 24;
        } else if (item.type == SnifferItem.Type.SEED) {
            sniffLevel = 20;
        } else {
            sniffLevel = 1;
        }
        item.sniffLevel = sniffLevel;

        String pageType = isStrongSniffer ? "kkvideo_video_sniff_strong" : "kkvideo_sniffer";
        String entry = isStrongSniffer ? "video_sniff_strong" : "video_sniff";
        String requestEntry = isVideo ? "save_to" : "download";
        String mode = "normal";
        // conflict_mode is 4 only for videos while the duplicate-play switch (default true) is on.
        // Downloads, and videos with the switch off, get 1.
        int saveMode = (isVideo && canRepeat) ? 4 : 1;

        Bundle bundle = new Bundle();
        bundle.putInt("parse_mode", sniffLevel);
        bundle.putString("url", item.url);
        bundle.putString("request_entry", requestEntry);
        bundle.putString("cookie", item.sourceTag);
        // When the referer fix applies, referer carries the item's display name and the page URL
        // goes separately as page_url. Otherwise the page URL itself is the referer and no
        // page_url is set.
        if (FunctionSwitch.shouldFixReferer(item.pageUrl, item.url)) {
            bundle.putString("referer", item.getDisplayName());
            bundle.putString("page_url", item.pageUrl);
        } else {
            bundle.putString("referer", item.pageUrl);
        }
        bundle.putString("title", item.title);
        bundle.putString("entry", entry);
        bundle.putString("page_type", pageType);
        bundle.putString("mode", mode);
        // A null type is sent as an empty sniff_type rather than being left out.
        bundle.putString("sniff_type", item.type != null ? item.type.toString() : "");
        bundle.putInt("conflict_mode", saveMode);
        // Only the entry name "ball" adds entry_name, mapped to "sniff". Any other name adds
        // nothing.
        if ("ball".equals(entryName)) {
            bundle.putString("entry_name", "sniff");
        }

        // callback may be null; sniffAndSave passes null with needConfirm true.
        SaveToManager.doSaveTo(bundle, true, null, needConfirm, callback);
    }

    /**
     * 手动收藏优化开关
     */
    public static boolean isCollectByHandOptEnabled() {
        // A blank cache triggers a CMS read with default "1", so the switch is on unless CMS sets
        // some other value.
        if (StringUtils2.isBlank(collectByHandSwitch)) {
            collectByHandSwitch = PelreTo.getString("cms_cloud_collect_by_hand_opt_switch", "1");
        }
        return "1".equals(collectByHandSwitch);
    }

    /**
     * 嗅探列表是否标记正在播放的视频
     */
    public static boolean isSignVideoPlayingEnabled() {
        // The default here is "0", so list marking stays off unless CMS sets exactly "1".
        if (StringUtils2.isBlank(listSignSwitch)) {
            listSignSwitch = PelreTo.getString("cms_sniff_list_sign_video_playing_enable", "0");
        }
        return StringUtils2.equalsNullSafe("1", listSignSwitch);
    }

    /**
     * 获取弹窗的配置信息
     */
    public static CloudDriveDialogConfig.DialogHeaderState getDialogConfig(boolean hasBanner) {
        // Membership-level SVIP Plus switch. It gates the CMS flag and seeds the fallback data.
        boolean enableSvipPlus = MemberModel.getInstance().isSvipPlusEnabled();
        SniffDialogTitleCmsData cmsData;
        // Only the first title entry of the CMS list is used. An exception or an empty list falls
        // through to defaults without caching.
        if (titleCmsData != null) {
            cmsData = titleCmsData;
        } else {
            try {
                CMSData<SniffDialogTitleCmsData> cmsCloudData = CMSService.getInstance().getDataConfig("sniff_dialog_header_title_config", SniffDialogTitleCmsData.class);
                List<SniffDialogTitleCmsData> bizDataList = cmsCloudData != null ? cmsCloudData.getBizDataList() : null;
                if (bizDataList != null && !bizDataList.isEmpty()) {
                    titleCmsData = bizDataList.get(0);
                    cmsData = titleCmsData;
                } else {
                    cmsData = null;
                }
            } catch (Exception e) {
                cmsData = null;
            }
        }
        // Fallback data copies the member switch into its svipPlus flag, so vip then depends only
        // on the member switch.
        if (cmsData == null) {
            cmsData = new SniffDialogTitleCmsData();
            cmsData.svipPlusEnable = enableSvipPlus ? "1" : "0";
        }
        // vip is true only when both the member switch and the CMS title data enable SVIP Plus.
        boolean vip = enableSvipPlus && cmsData.isSVipPlusEnable();
        boolean isVip = MemberModel.getInstance().isZVip();
        boolean isSuperVip = MemberModel.getInstance().isSuperVip();
        // Example: vip on and ZVip gives svipPlusContent; vip on and only super VIP gives
        // svipPlusGuideContent; no membership gives normalContent whatever vip is.
        SniffDialogTitleCmsData.TitleContent content = isSuperVip || isVip ? cmsData.sVipContent : cmsData.normalContent;
        if (vip && (isSuperVip || isVip)) {
            content = isVip ? cmsData.svipPlusContent : cmsData.svipPlusGuideContent;
        }
        // A missing CMS title for the chosen tier falls back to the built-in default for the same
        // tier, chosen by the same rules.
        if (content == null) {
            content = isSuperVip || isVip ? SniffDialogTitleCmsData.TitleContent.createDefaultSVipTitle() : SniffDialogTitleCmsData.TitleContent.createDefaultNormalTitle();
            if (vip && (isSuperVip || isVip)) {
                content = isVip ? SniffDialogTitleCmsData.TitleContent.createDefaultSVipPlusTitle() : SniffDialogTitleCmsData.TitleContent.createDefaultSVipPlusGuideTitle();
            }
        }
        CloudDriveDialogConfig.DialogHeaderState state = new CloudDriveDialogConfig.DialogHeaderState();
        // hasBanner selects the title for a page with a video; otherwise the non-video title is
        // used.
        state.content = hasBanner ? content.hasVideoTitle : content.nonVideoTitle;
        // Upgrade shows for non-members while vip is off, and for anyone who is not ZVip while vip
        // is on. Example: vip on and only super VIP gives showUpgrade true with svipPlusActive
        // true; vip off and super VIP gives neither.
        state.showUpgrade = (!vip && !isSuperVip && !isVip) || (vip && !isVip);
        state.svipPlusActive = vip && (isSuperVip || isVip);
        return state;
    }

    /**
     * 获取最小加速速度
     */
    public static int getMinAccelerateSpeed() {
        // The config value is multiplied by 1024, so the default 1024 returns 1,048,576.
        if (accelerateSpeedKb == 0) {
            accelerateSpeedKb = PelreTo.getInt("cms_sniffer_float_ball_min_accelerate_speed_config", 1024);
        }
        return accelerateSpeedKb * 1024;
    }

    /**
     * 获取插件加载提示的展示时长
     */
    public static long getPluginShowDuration() {
        // Read on every call with no cache; detectResourcesThenLoad narrows it to int for the
        // toast.
        return PelreTo.getLong("cms_sniff_plugin_show_duration", 1000L);
    }

    /**
     * 通过跳转到浏览器模式窗口播放
     */
    // 嗅探播放 - 跳转浏览器窗口
    public static void openSniffItemPage(SnifferItemManager manager, SnifferItem item, String sourceFileId) {
        // Only item is checked for null; manager must be non-null because its source URL is read
        // below.
        if (item == null) {
            return;
        }
        String url = item.url;
        String newUrl;
        // The entry parameter is forced to "sniffer", replacing an existing value or appending a
        // new one.
        if (URLUtil.hasParam(url, "entry")) {
            newUrl = URLUtil.replaceParam(url, "entry", "sniffer");
        } else {
            newUrl = URLUtil.addParam(url, "entry", "sniffer", true);
        }
        // The source page URL is encoded before it becomes the ref_url value, and it replaces any
        // existing ref_url.
        String encodedSourceUrl = UrlCodec.encode(manager.getSourceUrl());
        if (URLUtil.hasParam(newUrl, "ref_url")) {
            newUrl = URLUtil.replaceParam(newUrl, "ref_url", encodedSourceUrl);
        } else {
            newUrl = URLUtil.addParam(newUrl, "ref_url", encodedSourceUrl, true);
        }
        WebWindowParams params = new WebWindowParams();
        params.channel = newUrl;
        params.sourceType = WebWindowParams.SNIFFER_SOURCE;
        params.isRestored = true;
        Message windowMsg = Message.obtain();
        windowMsg.obj = params;
        windowMsg.what = MessageIds.OPEN_WEB_WINDOW;
        // The window-open message is sent synchronously, so it is dispatched before the open stat
        // below is reported.
        EventDispatcher.getInstance().sendMessageSync(windowMsg);
        SnifferStatReporter.reportListShareOpen(manager, item, sourceFileId);
    }

    /**
     * 是否属于嗅探分享链接
     */
    public static boolean isShareSourceWhitelisted(String rawUrl) {
        // CMS 开关会直接控制是否支持嗅探输出
        if (!PelreTo.getBoolean("sniff_panel_cloud_share_source_enable", true)) {
            return false;
        }
        // 嗅探总开关打开
        if (!SettingsManager.getInstance().getBoolean("web_page_sniffer", true)) {
            return false;
        }
        // The CMS list is split on ';', e.g. "a.com;*.b.cn" gives two patterns. A blank value
        // leaves the set empty, and the set is kept either way.
        if (whitelistHosts == null) {
            whitelistHosts = new HashSet<>();
            String configValue = PelreTo.getString("sniff_cloud_share_whitelist", "*.weibo.cn");
            if (StringUtils2.isNotBlank(configValue)) {
                String[] hosts = configValue.split(";");
                Collections.addAll(whitelistHosts, hosts);
            }
        }
        // Both the CMS switch and the user's sniffer setting default to true, so the host check is
        // reached unless one is turned off.
        String host = URLUtil.getHost(rawUrl);
        return VideoUtil.matchesDomainList(host, whitelistHosts);
    }

    public static boolean isSingleDirectSaveEnabled() {
        return PelreTo.getBoolean("sniffer_float_ball_single_direct_save", true);
    }


    public static boolean isFastSaveEnabled() {
        // The member-level SVIP Plus switch must be on before the CMS fast-save switch is read.
        if (!MemberModel.getInstance().isSvipPlusEnabled()) {
            return false;
        }
        return PelreTo.getBoolean("sniff_cloud_save_fast_enable", true);
    }

    public static boolean isWebPlayerFlagOn() {
        // Only a Boolean true put into obj while the message is handled synchronously counts as
        // on; null or any other object reads as false.
        Message message = Message.obtain();
        message.what = MessageIds.QUERY_WEB_PLAYER_FLAG;
        EventDispatcher.getInstance().sendMessageSync(message);
        Object obj = message.obj;
        return obj instanceof Boolean && (Boolean) obj;
    }

    private static void saveWithManualConfirm(String url, String pageUrl, String title, String cookie, String referer, String entry, String requestEntry, int parseMode, String pageType, ValueCallback<SnifferPluginItem> listener, SnifferPluginItem pluginItem) {
        // The manual save dialog appears only when this CMS switch (default false) is on;
        // otherwise the flow goes straight to the collection step.
        if (PelreTo.getBoolean("cms_cloud_save_manual_enable", false)) {
            SaveToManager.showActiveSaveToDialog(url, pageUrl, title, cookie, referer, entry, requestEntry, parseMode, pageType, dialog -> {
                // The first dialog callback stores the dialog on the plugin item and continues to
                // the collection step.
                pluginItem.dialog = dialog;
                enableCloudCollection(listener, pluginItem);
            }, dialog -> {
                // The second dialog callback only unblocks sniffing and reports the close; the
                // listener is not notified on this path.
                sniffReady = true;
                SnifferStatReporter.reportSavefileManualPopClose(pageType);
            });
        } else {
            enableCloudCollection(listener, pluginItem);
        }
    }

    private static void enableCloudCollection(ValueCallback<SnifferPluginItem> listener, SnifferPluginItem element) {
        // When the loading toast applies, the result depends on how it ends: dismissal reports
        // success and confirmation reports failure. Each path unblocks sniffing before notifying
        // the listener, and onShown does nothing.
        if (ZenvaDexToast.shouldShowZenvaDexToast()) {
            new ZenvaDexToast().showLoadingToast(ResourceUtil.getString(R.string.text_enabling_cloud_collection), "video", new ZenvaDexToast.ZenvaDexListener() {
                @Override
                public void onShown() {
                }

                @Override
                public void onDismissed() {
                    sniffReady = true;
                    element.success = true;
                    listener.onReceiveValue(element);
                }

                @Override
                public void onConfirmed() {
                    sniffReady = true;
                    element.success = false;
                    listener.onReceiveValue(element);
                }
            });
        } else {
            // Without the toast, sniffing is unblocked and success is reported at once.
            sniffReady = true;
            element.success = true;
            listener.onReceiveValue(element);
        }
    }

    /**
     * 检测资源并加载的调度方法
     */
    public static void detectResourcesThenLoad(String url, String pageUrl, String title, String cookie, String referer, String entry, String requestEntry, int parseMode, String pageType, ValueCallback<SnifferPluginItem> listener) {
        // A null listener, or a run already in progress, returns silently and no callback fires
        // for the rejected call.
        if (listener == null || !sniffReady) {
            return;
        }
        final SnifferPluginItem pluginItem = new SnifferPluginItem();
        // The flag is cleared before any UI is shown, so calls arriving while a toast or dialog is
        // open are dropped.
        sniffReady = false;
        if (needsAuthorization()) {
            // A one-element array lets the anonymous click listener record a cancel that
            // onDismissAfter reads later.
            final boolean[] isCancelled = {false};
            ToastManager.getInstance().showPluginLoadingToast(ResourceUtil.getString(R.string.text_enabling_resource_detection), (int) getPluginShowDuration(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCancelled[0] = true;
                    SnifferStats.reportLoadingCancel("video");
                }
            }, new ToastLifeCycleCallback() {
                @Override
                public void onShow() {
                    SnifferStats.reportLoadingDisplay("video");
                }

                @Override
                public void onDismissAfter() {
                    // A cancel tap unblocks sniffing and reports failure. Otherwise the
                    // authorization is stored first, so needsAuthorization is false on the next
                    // run, and the save step follows.
                    if (isCancelled[0]) {
                        sniffReady = true;
                        pluginItem.success = false;
                        listener.onReceiveValue(pluginItem);
                    } else {
                        acceptAuthorization("video");
                        saveWithManualConfirm(url, pageUrl, title, cookie, referer, entry, requestEntry, parseMode, pageType, listener, pluginItem);
                    }
                }

                @Override
                public void onDismiss() {
                }

            });
        } else {
            // With no authorization needed, the flow skips the toast and goes straight to the
            // manual-confirm step.
            saveWithManualConfirm(url, pageUrl, title, cookie, referer, entry, requestEntry, parseMode, pageType, listener, pluginItem);
        }
    }

    public static void acceptAuthorization(String scene) {
        // Storing the grant makes needsAuthorization return false from now on. The broadcast,
        // banner dismissal and reset-bar message then follow in that order.
        PrefsUtil.putBoolean("sp_banner_authorization_enabled", true);
        SnifferStats.reportToolTipsSuccess(scene);
        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.SNIFF_AUTHORIZED);
        PopupBannerManager.getInstance().dismiss();
        EventDispatcher.getInstance().postMessage(MessageIds.RESET_AUTHORIZE_BAR, 0, 0, new AuthorizeBarResetCallback());
    }

    public static boolean needsAuthorization() {
        // Both CMS switches default to false and must both be on. Authorization is needed only
        // while the stored grant is absent.
        boolean complianceSwitchEnabled = PelreTo.getBoolean("cms_sniff_compliance_switch", false);
        if (complianceSwitchEnabled && PelreTo.getBoolean("cms_request_sniff_permission_enable", false)) {
            if (!PrefsUtil.getBoolean("sp_banner_authorization_enabled", false)) {
                return true;
            }
        }
        return false;
    }

    public static void resetSniffReady() {
        // Lets other code unblock detectResourcesThenLoad after a flow that did not reset the flag
        // itself.
        sniffReady = true;
    }

    public static void runIfLoggedIn(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        AccountManager accountManager = AccountManager.getInstance();
        // When not logged in, the runnable is not run here. It is handed to a non-cancelable login
        // dialog config as its action.
        if (!accountManager.isLoggedIn()) {
            DialogConfig dialogConfig = new DialogConfig();
            dialogConfig.setShowing(false);
            dialogConfig.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.CLOUD_DRIVE_SNIFFER, AccountDefine.BindEntry.CLOUD_DRIVE_SNIFFER));
            dialogConfig.setTitle("2");
            dialogConfig.setAction(runnable);
            dialogConfig.setCancelable(false);
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN_DIALOG, 0, 0, dialogConfig);
        } else {
            // When logged in, the runnable runs at once on the calling thread.
            runnable.run();
        }
    }

    public static void sniffAndSave(SnifferItem item, String entryName, boolean isBallMode) {
        if (item == null) {
            return;
        }
        // The action always asks for confirmation and passes no state callback.
        Runnable action = () -> startSaveTo(item, isBallMode, entryName, true, null);
        String videoTopic = item.type == SnifferItem.Type.VIDEO_PAGE ? "kkvideo_video_sniff_strong" : "kkvideo_sniffer";
        // The gate gets both a login-checked wrapper and the bare action. The topic uses the same
        // strong-versus-normal choice as startSaveTo's page_type.
        LoginPurchaseGate.INSTANCE.checkLoginAndRun(AppContextHolder.getContext(), item.url, videoTopic, "video_sniff", () -> runIfLoggedIn(action), action, false);
    }
}
