/*
 * Prepares monitoring URLs for the reporters that extend it. fetchUrl resolves the browser user
 * agent, then buildUrl attaches device identifiers, the OAID, a timestamp and the app version
 * before the result goes to the callback. The user agent is cached both in this object and in
 * preferences, so a WebView is created only while neither cache holds a value.
 */
package lanvivo;

import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.navi3.DongfengStats;
import dongfeng.ReportHandler;

import app.util5.Md5Utils;
import app.util5.StringUtils2;

import app.sysinfo.ScreenUtil;

import oaid.OAIDInitializer;

import app.prefs2.PrefsUtil;

import app.context2.AppContextHolder;

import java.util.HashMap;

public abstract class BaseUrlFetcher extends ReportHandler {
    /**
     * Empty until fetchUrl fills it; buildUrl reads it for the a8 parameter.
     */
    private String userAgent = "";

    private String buildUrl(String originUrl) {
        //oaid上报优化
        String oaid;
        // The flag defaults to on; when it is on, an OAID equal to the fixed placeholder string is
        // replaced by an empty one, which then triggers the empty-OAID event below.
        boolean cmsOptEnable = "1".equals(CMSService.getInstance().getParamConfig("cms_dongfeng_report_opt_enable", "1"));
        if (cmsOptEnable) {
            oaid = OAIDInitializer.getOaid();
            if (TextUtils.equals("00000000-0000-0000-0000-000000000000", oaid)) {
                oaid = "";
            }
        } else {
            oaid = OAIDInitializer.getOaid();
        }
        if (TextUtils.isEmpty(oaid)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "0");
            map.put("url", originUrl);
            StatAgent.s(19999, DongfengStats.oaidEmptyEvent, map);
        }
        int width = ScreenUtil.screenWidth;
        String mac = "";
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.replace(":", "");
        }

        // Each URLUtil.b result replaces originUrl, so the parameters are applied in this order to
        // the already extended URL; a9 is the current time in whole seconds.
        originUrl = URLUtil.b(originUrl, "a1", ScreenUtil.getDeviceId(), true);
        originUrl = URLUtil.b(originUrl, "a2", "2", true);
        originUrl = URLUtil.b(originUrl, "a4", ScreenUtil.getAndroidId(), true);
        originUrl = URLUtil.b(originUrl, "a6", oaid, true);
        originUrl = URLUtil.b(originUrl, "a7", Md5Utils.stringMd5Hex(mac), true);
        originUrl = URLUtil.b(originUrl, "a8", userAgent, true);
        originUrl = URLUtil.b(originUrl, "a9", String.valueOf(System.currentTimeMillis() / 1000), true);
        originUrl = URLUtil.b(originUrl, "a17", ScreenUtil.getAppVersion(), true);
        return originUrl;
    }

    /**
     * A null callback means nothing happens, and a blank origin gives the callback an empty string
     * without building anything. In the WebView branch the callback runs even when the user agent
     * is still empty.
     */
    protected void fetchUrl(String originUrl, ValueCallback<String> callback) {
        if (callback == null) {
            return;
        }
        if (StringUtils2.isBlank(originUrl)) {
            callback.onReceiveValue("");
            return;
        }
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = PrefsUtil.getString("AA28B9DDA0B5EB12FBBE953E83E0E9D3", "");
            if (TextUtils.isEmpty(userAgent)) {
                ThreadManager.r(2, () -> {
                    userAgent = new WebView(AppContextHolder.getContext()).getSettings().getUserAgentString();
                    if (!TextUtils.isEmpty(userAgent)) {
                        PrefsUtil.putString("AA28B9DDA0B5EB12FBBE953E83E0E9D3", userAgent);
                    }
                    ThreadManager.g(() -> {
                        String url = buildUrl(originUrl);
                        callback.onReceiveValue(url);
                    });
                });
            } else {
                callback.onReceiveValue(buildUrl(originUrl));
            }
        } else {
            callback.onReceiveValue(buildUrl(originUrl));
        }
    }
}
