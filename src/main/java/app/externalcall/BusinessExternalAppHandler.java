/*
 * Decides, from server-configured hop lists, whether a request to open an external app is taken
 * over here. handleExternalJump returns early on a disabled switch, a target package equal to the
 * app's own, a blank referrer host or missing config. It then uses the one-hop lists for automatic
 * jumps and the two-hop lists for user-started ones, trying the white list before the black list.
 * matchHopList stops at the first matching entry: a white-list hit opens the app through
 * jumpToExternalApp, while a black-list hit only logs. Both hits return true, so the caller treats
 * a blocked request as handled.
 */
package app.externalcall;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import app.zalbetro.SmartBlockULog;
import app.util5.StringUtils2;
import app.webwindow.cms.MobilizeExternalAppConfig;
import app.webwindow.cms.ThirdSiteDeeplinkConfig;

import cms.PelreTo;

import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.webwindow.WebWindowConstants2;
import com.alrivik.feature.webwindow.data.MobilizeExternalAppData;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;
import java.util.List;

import toolbox.sniff.ToolboxMsgManager;

public class BusinessExternalAppHandler {

    public static final int STATUS_NONE = 0;

    /**
     * 打开外部 APP 并上报本次调端
     */
    private static boolean jumpToExternalApp(Context context, String url, String scheme, String referrer, String source, boolean isAutoJump, String packageName) {
        StatAgent.sendImportantStatPairs("business_tuning", "call_ext_app_by_business", "schema", scheme);

        // The try covers only intent resolution and the tracking event. An exception here drops
        // that one event, and the launch below still runs.
        try {
            HashMap<String, String> map = new HashMap<>();
            Intent i = ScreenMetrics.instance.getIntentFromUrl(url);
            // A null intent, or one with no resolvable activity, leaves the package name reported
            // as an empty string.
            ActivityInfo info = i == null ? null : i.resolveActivityInfo(context.getPackageManager(), 0);
            map.put("name", info != null ? info.packageName : "");
            map.put("url", referrer);
            map.put("host", source);
            StatAgent.trackEventWithPriorityAndMap(19999, WebWindowConstants2.BUSINESS_EXTERNAL_APP_EVENT, map);
        } catch (Exception ignored) {
        }

        // The last argument is "0" for automatic jumps and "1" for user-started ones, the same
        // coding that handleExternalJump passes to reportBusiness.
        ExternalSchemeStats.reportRequestBegin(referrer, url, source, packageName, isAutoJump ? "0" : "1");
        // The boolean from openUrlByOtherApp alone chooses between the result report and the
        // failure report, which carries the fixed code "10001".
        boolean success = ScreenMetrics.instance.openUrlByOtherApp(context, url);
        String bizName = isAutoJump ? "biz_auto_jump_white" : "biz_user_jump_white";

        if (success) {
            ExternalSchemeStats.reportResult(referrer, url, source, packageName, bizName);
        } else {
            ExternalSchemeStats.reportOpenFail(referrer, url, source, packageName, bizName, "10001");
        }
        return success;
    }

    /**
     * 名单中有条目命中时返回 true，仅白名单命中时才跳转
     *
     * @param referrer 发起请求的页面 url
     * @param source   发起请求页面的 host
     */
    private static boolean matchHopList(Context context, List<MobilizeExternalAppData.HopData> list, boolean isInWhiteList, String referrer, String source, String url, String scheme, boolean isAutoJump, String packageName) {
        // A null or empty list, or a blank source host, matches nothing and returns false without
        // launching.
        if (list != null && !list.isEmpty() && !TextUtils.isEmpty(source)) {
            for (MobilizeExternalAppData.HopData hopData : list) {
                if (hopData == null) {
                    continue;
                }
                if ("1".equals(hopData.domainMatching)) {
                    String listHost = URLUtil.getHost(hopData.url);
                    if (source.equals(listHost)) {
                        if (isInWhiteList) {
                            // The launch result is ignored: a hit returns true even when the app
                            // fails to open.
                            jumpToExternalApp(context, url, scheme, referrer, source, isAutoJump, packageName);
                        } else {
                            if (ReleaseConfig.isDevRelease()) {
                                SmartBlockULog.log("BusinessExternalAppHandler in black list:host= " + source + " ,schema= " + scheme);
                            }
                        }

                        // Returning on the first hit makes list order decide which entry applies.
                        return true;
                    }
                } else {
                    if (StringUtils2.isNotBlank(hopData.url) && StringUtils2.isNotBlank(referrer) && referrer.startsWith(hopData.url)) {
                        if (isInWhiteList) {
                            jumpToExternalApp(context, url, scheme, referrer, source, isAutoJump, packageName);
                        } else {
                            if (ReleaseConfig.isDevRelease()) {
                                SmartBlockULog.log("BusinessExternalAppHandler in black list:host = " + source + " ,schema = " + scheme);
                            }
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 根据白/黑名单决策是否由这里处理本次调端
     *
     * @param ctx         当前 ctx
     * @param isAutoJump  是否是自动调端
     * @param referrer    发起本次请求的页面
     * @param url         当前调端 url
     * @return <b>是否已处理</b>
     */
    public static boolean handleExternalJump(Context ctx, boolean isAutoJump, String referrer, String url) {
        // Defaults to on when the key is absent.
        boolean isSwitchOn = PelreTo.getBoolean("cms_business_tuning_switch", true);
        // Set before any early return, so the toolbox manager is suppressed for every user-started
        // request, even one this method declines. ToolboxPopupAbility.priority reads this flag.
        ToolboxMsgManager.getInstance().setSuppressed(!isAutoJump);
        SmartBlockULog.log("BusinessExternalAppHandler 是否自动调端 = " + isAutoJump);
        // The referrer's host is passed to matchHopList as the source for domain matching.
        String host = URLUtil.getHost(referrer);
        String scheme = URLUtil.getScheme(url);
        if (!isSwitchOn) {
            // 开关关闭，返回 false 表示没有处理
            return false;
        }
        String packageName = ExternalAppResolver.resolvePackageName(ctx, url);
        // 目标包名为本应用自身时不再调端
        if (ThirdSiteDeeplinkConfig.getInstance().isFuncEnabled() && StringUtils2.equalsNullSafe(packageName, "com.bririlin.zaodian")) {
            ULog.i("a", "星河内部不应该再调端星河");
            return false;
        }
        if (ReleaseConfig.isDevRelease()) {

        }
        if (!StringUtils2.isNotBlank(host)) {
            return false;
        }
        MobilizeExternalAppData snifferConfig = MobilizeExternalAppConfig.getInstance().getConfig();
        if (snifferConfig == null) {

            return false;
        }
        if (isAutoJump) {
            List<MobilizeExternalAppData.HopData> oneHopWhitelist = snifferConfig.oneHopWhitelist;
            List<MobilizeExternalAppData.HopData> oneHopBlacklist = snifferConfig.oneHopBlacklist;
            if (matchHopList(ctx, oneHopWhitelist, true, referrer, host, url, scheme, true, packageName)) {
                ExternalSchemeStats.reportBusiness(referrer, url, host, packageName, "0", "white_list");
                return true;
            }
            // A black-list hit opens nothing but still returns true, which blocks the jump. The
            // request-begin stat is sent here because jumpToExternalApp, which normally sends it,
            // did not run.
            boolean hasJumpOnce = matchHopList(ctx, oneHopBlacklist, false, referrer, host, url, scheme, true, packageName);
            if (hasJumpOnce) {
                ExternalSchemeStats.reportRequestBegin(referrer, url, host, packageName, "0");
                ExternalSchemeStats.reportBusiness(referrer, url, host, packageName, "0", "black_list");
            }
            return hasJumpOnce;
        } else {
            List<MobilizeExternalAppData.HopData> twoHopWhitelist = snifferConfig.twoHopWhitelist;
            List<MobilizeExternalAppData.HopData> twoHopBlacklist = snifferConfig.twoHopBlacklist;
            if (matchHopList(ctx, twoHopWhitelist, true, referrer, host, url, scheme, false, packageName)) {
                ExternalSchemeStats.reportBusiness(referrer, url, host, packageName, "1", "white_list");
                return true;
            }
            boolean blackListHandled = matchHopList(ctx, twoHopBlacklist, false, referrer, host, url, scheme, false, packageName);
            if (blackListHandled) {
                ExternalSchemeStats.reportRequestBegin(referrer, url, host, packageName, "1");
                ExternalSchemeStats.reportBusiness(referrer, url, host, packageName, "1", "black_list");
            }
            return blackListHandled;
        }
    }
}
