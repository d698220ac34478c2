/*
 * Turns a click on a served ad into one action: firing its scheme, opening its first URL in
 * HCBrowserActivity, launching an already installed app, or downloading from its second URL.
 * handleAdClick validates the ad, tries the scheme first, then branches on the action. For
 * download it chooses among a confirm step, the landing page, a details dialog, a Wi-Fi reminder
 * or an immediate start, based on sdkAdId, AdConfig2 flags, landType and adCount. The dialog and
 * confirm callbacks start downloads through startDownload, which wraps the caller's listener with
 * splash event reports. resolveJumpUrl computes a similar target without side effects, and click
 * steps are reported through AdEventReporter.
 */
package gm;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.nav.Nav;
import com.bririlin.browser.R;
import com.norveza.controller.ad.huichuan.data.HCAd;
import com.norveza.controller.ad.huichuan.data.HCAdAction;
import com.norveza.controller.ad.huichuan.data.HCAdContent;
import com.norveza.controller.ad.huichuan.utils.AdDownloadHelper;
import com.norveza.controller.ad.huichuan.utils.AssetCache;
import com.norveza.controller.ad.huichuan.utils.NetworkUtils;
import com.norveza.controller.ad.huichuan.view.splash.EventReporter;
import com.norveza.controller.ad.huichuan.view.ui.dialog.HcDownLoadDialog;
import com.norveza.controller.ad.huichuan.view.ui.dialog.HcWifiRemindDialog;
import com.norveza.controller.ad.huichuan.view.ui.dialog.HCDialog;
import com.norveza.controller.ad.huichuan.webview.HCBrowserActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.IntRange2;
import app.reward.DownloadListener2;
import rs.ConfirmHelper;
import app.ads.AdConfig2;
import zl.AdEvent;
import zl.AdEventReporter;

public class AdClickHandler {

    /**
     * Style ids compared as strings against hcAd.style; with lazy load on, a listed style makes
     * showDownloadConfirm open the landing page instead of its dialog or direct start.
     */
    public static final List<String> downloadStyleIds = Arrays.asList("96", "4", "25", "34", "5", "72", "64", "65", "66", "33", "74", "76");

    /**
     * Reports an event with type 2, id 2 and code adEventSub. handleAdClick passes -1 when the ad
     * has a single URL, 0 when it has more, and 1 when the download branch is entered.
     */
    public static void reportAdEvent(@NonNull HCAd ad, int adEventSub) {
        AdEvent.AdEventBuilder builder = new AdEvent.AdEventBuilder();
        builder.setAd(ad);
        builder.setEventType(2);
        builder.setEventId(2);
        builder.setEventCode(adEventSub);
        AdEventReporter.report(builder.build());
    }

    /**
     * Reports an event with id 9 carrying both codes as an IntRange2, sub code first.
     * handleAdClick uses main code 3 with sub 1 for a scheme AssetCache cannot handle, 0 when
     * firing it succeeds and 5 when it fails.
     */
    public static void reportAdEventWithParam(@NonNull HCAd ad, int adEventMain, int adEventSub) {
        IntRange2 intRange2 = new IntRange2(adEventSub, adEventMain);
        AdEvent.AdEventBuilder builder = new AdEvent.AdEventBuilder();
        builder.setAd(ad);
        builder.setEventType(2);
        builder.setEventId(9);
        builder.setEventParam(intRange2);
        AdEventReporter.report(builder.build());
    }

    /**
     * Returns the element at index 1, or an empty string when the list is null or has fewer than
     * two entries; for example [landing, apk] gives apk and [landing] gives an empty string. The
     * download action takes its URL from this slot.
     */
    public static String getSecondUrl(List<String> urls) {
        if (urls != null && urls.size() >= 2) {
            return urls.get(1);
        }
        return "";
    }

    /**
     * Computes, without side effects, the target a click would use: a scheme AssetCache can
     * handle, else the first URL for action tab or the second for action download. Unlike
     * handleAdClick it returns null whenever ad_content is null, even for tab, and returns null
     * when the chosen URL is empty.
     */
    @Nullable
    public static String resolveJumpUrl(HCAd hcAd) {
        if (hcAd == null) {
            return null;
        }
        List<String> urls = hcAd.turlList;
        if (urls == null || urls.isEmpty()) {
            return null;
        }

        HCAdAction adAction = hcAd.ad_action;
        if (adAction == null) {
            return null;
        }

        // action may be null here; TextUtils.equals then fails both branches and null is returned.
        String action = adAction.action;
        HCAdContent adContent = hcAd.ad_content;
        if (adContent != null) {
            String scheme = adContent.scheme;
            if (!TextUtils.isEmpty(scheme) && AssetCache.canHandle(scheme)) {
                return scheme;
            }

            if (TextUtils.equals("tab", action)) {
                String landingUrl = urls.get(0);
                if (hcAd.ad_content == null) {
                    return null;
                }
                if (!TextUtils.isEmpty(landingUrl)) {
                    return landingUrl;
                }
            } else if (TextUtils.equals("download", action)) {
                if (hcAd.ad_content == null) {
                    return null;
                }
                String url = getSecondUrl(urls);
                if (!TextUtils.isEmpty(url)) {
                    return url;
                }
            }
        }
        return null;
    }

    /**
     * Performs the click and returns what it acted on: the scheme, the landing URL for tab, or the
     * download URL for download. Returns null when a required field is missing, the action is
     * neither tab nor download, or tab has an empty first URL. For download the URL is returned
     * even on paths that open nothing, such as a click_zone other than 1.
     */
    @Nullable
    public static String handleAdClick(@Nullable Activity activity, @Nullable HCAd hcAd,
                                       @Nullable EventReporter splashListener,
                                       @Nullable DownloadListener2 downloadListener,
                                       @Nullable AdInteractionListener adInteractionListener,
                                       @Nullable String sdkAdId, @NonNull String sdkAdType, @Nullable String landType,
                                       boolean wifiRemind) {
        if (activity == null || hcAd == null) {
            return null;
        }

        List<String> urls = hcAd.turlList;
        if (urls == null || urls.isEmpty()) {
            return null;
        }

        HCAdAction adAction = hcAd.ad_action;
        if (adAction == null) {
            return null;
        }

        HCAdContent adContent = hcAd.ad_content;
        if (adContent == null) {
            return null;
        }

        String action = adAction.action;
        if (action == null) {
            return null;
        }

        // The scheme is tried before the action. If AssetCache cannot handle it, or firing it
        // fails, the event is reported and control falls through to the action branches, so the
        // landing page or download still follows.
        String scheme = adContent.scheme;
        if (!TextUtils.isEmpty(scheme)) {
            if (!AssetCache.canHandle(scheme)) {
                reportAdEventWithParam(hcAd, 3, 1);
            } else {
                boolean ret = Nav.from(activity).allowEscape().fire(scheme);
                reportAdEventWithParam(hcAd, 3, ret ? 0 : 5);
                if (ret) {
                    // A successful scheme counts as the click: sub -1 for a single-URL ad, 0
                    // otherwise, matching openLandingPage.
                    reportAdEvent(hcAd, (urls.size() == 1) ? -1 : 0);
                    return scheme;
                }
            }
        }

        if (TextUtils.equals("tab", action)) {
            return openLandingPage(activity, urls, hcAd, adContent, sdkAdType, sdkAdId);
        } else if (TextUtils.equals("download", action)) {
            // A download ad needs a second URL; with only [landing], getSecondUrl returns empty
            // and the method returns null without reporting.
            String downloadUrl = getSecondUrl(urls);
            if (TextUtils.isEmpty(downloadUrl)) {
                return null;
            }
            reportAdEvent(hcAd, 1);
            // If the package is already installed the app is launched instead of downloaded, and
            // the download URL is still returned. getPackageInfo throws when the package is
            // missing, which the catch turns into false.
            String packageName = adContent.package_name;
            if (!TextUtils.isEmpty(packageName)) {
                boolean isAppInstalled = false;
                try {
                    isAppInstalled = (activity.getPackageManager().getPackageInfo(packageName, 0) != null);
                } catch (Throwable ignore) {
                }
                if (isAppInstalled) {
                    if (!TextUtils.isEmpty(packageName)) {
                        try {
                            Intent LaunchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                            if (LaunchIntent != null) {
                                activity.startActivity(LaunchIntent);
                            }
                        } catch (Exception e) {
                        }
                        return downloadUrl;
                    }
                    return downloadUrl;
                }
            }

            // For these two sdkAdId values the download waits for ConfirmHelper, and
            // DownloadClickAction starts it on confirm. This check comes before the cache flag, so
            // it applies even when caching is off.
            boolean isGdt = "1000378".equals(sdkAdId) || "1000379".equals(sdkAdId);
            if (isGdt) {
                ConfirmHelper.confirm(activity, new DownloadClickAction(activity, downloadUrl, adContent, downloadListener, splashListener));
                return downloadUrl;
            }
            // adCount is used only by the landType rules below. When caching is disabled the click
            // opens the landing page and still returns the download URL.
            int adCount = AdConfig2.getAdCount();
            if (!AdConfig2.isCacheEnabled()) {
                openLandingPage(activity, urls, hcAd, adContent, sdkAdType, sdkAdId);
                return downloadUrl;
            }
            DownloadListener2 debouncedListener = downloadListener;
            EventReporter debouncedSplashListener = splashListener;
            boolean hasDirectDownload;
            // action is always download at this point, so hasDirectDownload is true exactly when
            // lazy load is on and the style appears in downloadStyleIds.
            if (TextUtils.equals("download", action) && AdConfig2.isLazyLoad() && downloadStyleIds.contains(hcAd.style)) {
                hasDirectDownload = true;
            } else {
                hasDirectDownload = false;
            }
            // Any button_interaction_type other than 1, null included, goes to
            // showDownloadConfirm; only 1 reaches the landType and adCount rules.
            if (!"1".equals(adContent.button_interaction_type)) {
                showDownloadConfirm(hasDirectDownload, activity, sdkAdId, downloadUrl, urls, hcAd, adContent, sdkAdType,
                        debouncedListener, debouncedSplashListener);
                return downloadUrl;
            }

            // Outside the three listed land types the landing page opens only when click_zone is
            // 1; otherwise nothing is opened.
            boolean isLandType = "click_banner".equals(landType)
                    || "shake_view".equals(landType)
                    || "slide_unlock_view".equals(landType);
            if (!isLandType) {
                if ("1".equals(hcAd.ad_content != null ? hcAd.ad_content.click_zone : null)) {
                    openLandingPage(activity, urls, hcAd, adContent, sdkAdType, sdkAdId);
                }
            } else if (adCount == 1) {
                if (isAppInfoIncomplete(adContent)) {
                    openLandingPage(activity, urls, hcAd, adContent, sdkAdType, sdkAdId);
                } else {
                    HcDownLoadDialog.show(activity, adContent,
                            new DownloadDialogCallback(activity, downloadUrl, adContent, debouncedListener, debouncedSplashListener));
                    if (adInteractionListener != null) {
                        adInteractionListener.onAdClick();
                    }
                }
            } else if (adCount == 2) {
                if (isAppInfoIncomplete(adContent)) {
                    openLandingPage(activity, urls, hcAd, adContent, sdkAdType, sdkAdId);
                } else if (!wifiRemind) {
                    openLandingPage(activity, urls, hcAd, adContent, sdkAdType, sdkAdId);
                } else {
                    boolean isWiFi = NetworkUtils.isWifi(activity);
                    NetworkUtils.isMobileNetwork(activity);
                    if (isWiFi) {
                        startDownload(activity, downloadUrl, adContent, debouncedListener, debouncedSplashListener);
                    } else {
                        HcWifiRemindDialog.show(activity,
                                new WifiRemindCallback(activity, downloadUrl, adContent, debouncedListener, debouncedSplashListener));
                    }
                    if (adInteractionListener != null) {
                        adInteractionListener.onAdClick();
                    }
                }
            } else {
                // Any other adCount falls back to showDownloadConfirm, as for interaction types
                // other than 1.
                showDownloadConfirm(hasDirectDownload, activity, sdkAdId, downloadUrl, urls, hcAd, adContent, sdkAdType,
                        debouncedListener, debouncedSplashListener);
            }
            return downloadUrl;
        }
        return null;
    }

    /**
     * True when any of the six app detail fields is null or empty; such ads open the landing page
     * instead of the details dialog or the Wi-Fi path.
     */
    private static boolean isAppInfoIncomplete(@NonNull HCAdContent adContent) {
        return TextUtils.isEmpty(adContent.app_name) ||
                TextUtils.isEmpty(adContent.version_name) ||
                TextUtils.isEmpty(adContent.developer) ||
                TextUtils.isEmpty(adContent.privacy) ||
                TextUtils.isEmpty(adContent.permission) ||
                TextUtils.isEmpty(adContent.update_time);
    }

    /**
     * Opens the first URL in HCBrowserActivity and returns it, or returns null with no report and
     * no activity when that URL is empty. Callers have already checked that urls is non-empty. The
     * extras carry title from adContent.source, url, an optional slot_id, every infoMap entry and
     * forbid_page_dl.
     */
    @Nullable
    private static String openLandingPage(@NonNull Activity activity,
                                          @NonNull List<String> urls,
                                          @NonNull HCAd hcAd,
                                          @NonNull HCAdContent adContent,
                                          @NonNull String sdkAdType,
                                          @Nullable String sdkAdId) {
        String landingUrl = urls.get(0);
        String title = adContent.source;
        if (!TextUtils.isEmpty(landingUrl)) {
            // Same sub code as a successful scheme: -1 for [landing], 0 for [landing, apk].
            int adEventSub = (urls.size() == 1) ? -1 : 0;
            reportAdEvent(hcAd, adEventSub);
            HashMap<String, String> infoMap = new HashMap<>(8);
            infoMap.put("ad_id", hcAd.ad_id);
            infoMap.put("sid", (String) hcAd.extData.get("sid"));
            // page_host is left out when the URL cannot be parsed, for example a bare path without
            // a protocol; the page still opens.
            try {
                URL url = new URL(landingUrl);
                infoMap.put("page_host", url.getHost());
            } catch (MalformedURLException e) {
            }
            infoMap.put("page_url", landingUrl);
            infoMap.put("sdk_ad_type", sdkAdType);
            // sdkAdId may be null, so sdk_ad_id can go in as a null extra, while slot_id above is
            // added only for a non-empty id.
            infoMap.put("sdk_ad_id", sdkAdId);
            infoMap.put("sdk_type", "1");
            infoMap.put("sdk_strategy_group_id", (String) hcAd.extData.get("sdk_strategy_group_id"));
            String gid = adContent.forbid_download_app;
            String url = infoMap.get("page_url");
            Intent intent = new Intent();
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            if (!TextUtils.isEmpty(sdkAdId)) {
                intent.putExtra("slot_id", sdkAdId);
            }
            for (Map.Entry<String, String> entry : infoMap.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
            // True only when forbid_download_app is exactly 1; null or any other value gives
            // false.
            intent.putExtra("forbid_page_dl", "1".equals(gid));
            intent.setClass(activity, HCBrowserActivity.class);
            activity.startActivity(intent);
            return landingUrl;
        }
        return null;
    }

    /**
     * Starts the download through AdDownloadHelper and is shared with the three dialog and confirm
     * callbacks. It first reports dl_source card, then passes a wrapper listener that forwards
     * every callback to downloadListener when set and adds splash reports for create, failure and
     * finish; progress and pause are only forwarded. Both listeners may be null.
     */
    static void startDownload(@NonNull Activity activity, @NonNull String downloadUrl,
                              @NonNull HCAdContent adContent,
                              @Nullable DownloadListener2 downloadListener,
                              @Nullable EventReporter splashListener) {
        if (splashListener != null) {
            splashListener.report("dl_source", "card");
        }
        AdDownloadHelper.startDownload(activity, downloadUrl, adContent, new DownloadListener2() {
            @Override
            public void onIdle() {
                if (downloadListener != null) {
                    downloadListener.onIdle();
                }
                if (splashListener != null) {
                    splashListener.report("download_result", "create");
                }
            }

            @Override
            public void onDownloadActive(long downLoaded, long total, String s, String s1) {
                if (downloadListener != null) {
                    downloadListener.onDownloadActive(downLoaded, total, s, s1);
                }
            }

            @Override
            public void onDownloadPaused(long downLoaded, long total, String s, String s1) {
                if (downloadListener != null) {
                    downloadListener.onDownloadPaused(downLoaded, total, s, s1);
                }
            }

            @Override
            public void onDownloadFailed(String failReason, int failCode, long downLoaded, long total, String s1, String s2) {
                if (downloadListener != null) {
                    downloadListener.onDownloadFailed(failReason, failCode, downLoaded, total, s1, s2);
                }
                // Failure details are reported separately, skipping an empty reason and a zero
                // code; with an empty reason and code 7 only fail_code 7 is sent.
                if (splashListener != null) {
                    if (!TextUtils.isEmpty(failReason)) {
                        splashListener.report("fail_reason", failReason);
                    }
                    if (failCode != 0) {
                        splashListener.report("fail_code", String.valueOf(failCode));
                    }
                }
            }

            @Override
            public void onDownloadFinished(long total, String s, String s1) {
                if (downloadListener != null) {
                    downloadListener.onDownloadFinished(total, s, s1);
                }
                if (splashListener != null) {
                    splashListener.report("download_result", "downloaded");
                }
            }
        });
    }

    /**
     * Opens the landing page when autoDownload is set; otherwise starts the download, directly or
     * after a confirmation dialog. An empty app name is allowed and just leaves the name out of
     * the message.
     */
    private static void showDownloadConfirm(boolean autoDownload, @NonNull Activity activity,
                                            @Nullable String sdkAdId, @NonNull String downloadUrl,
                                            @NonNull List<String> urls, @NonNull HCAd hcAd,
                                            @NonNull HCAdContent adContent,
                                            @NonNull String sdkAdType,
                                            @Nullable DownloadListener2 downloadListener,
                                            @Nullable EventReporter splashListener) {
        if (autoDownload) {
            openLandingPage(activity, urls, hcAd, adContent, sdkAdType, sdkAdId);
        } else {
            // && binds before || and the ternary comes last: 0 (start at once) on Wi-Fi in debug
            // mode or on a mobile network as a new user, else 1 (ask first). Example: Wi-Fi, debug
            // off, not mobile gives false || false, so 1 and the dialog.
            int download = NetworkUtils.isWifi(activity) && AdConfig2.isDebugMode()
                    || NetworkUtils.isMobileNetwork(activity) && AdConfig2.isNewUser()
                    ? 0 : 1;
            String appName = adContent.app_name;
            // Checked after the network test, so a null name stops even the direct start.
            if (appName == null) {
                return;
            }
            if (download != 0) {
                HCDialog.Builder2 builder = new HCDialog.Builder2(activity);
                builder.setTitleVisible(false);
                builder.setBackground(activity.getResources().getDrawable(R.drawable.hc_download_dialog_bg));

                StringBuilder message = new StringBuilder("即将跳转下载");
                message.append(TextUtils.isEmpty(appName) ? "" : appName).append("应用");
                builder.setMessage(message.toString());
                builder.setMessageTextColor(0xff333333);
                builder.setMessageTextSize(22);
                // The dialog cannot be dismissed by touching outside it; the left button has no
                // listener and the right one starts the download with the same listeners.
                builder.setCanceledOnTouchOutside(false);

                builder.setLeftButton("残忍拒绝", null);
                builder.setLeftTextColor(0xff999999);
                builder.setLeftTextSize(22);

                builder.setRightButton("去下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadListener2 debouncedListener = downloadListener;
                        EventReporter debouncedSplashListener = splashListener;
                        startDownload(activity, downloadUrl, adContent, debouncedListener, debouncedSplashListener);
                    }
                });
                builder.setRightTextColor(0xfff7534f);
                builder.setRightTextSize(22);
                builder.create();
            } else {
                startDownload(activity, downloadUrl, adContent, downloadListener, splashListener);
            }
        }
    }
}
