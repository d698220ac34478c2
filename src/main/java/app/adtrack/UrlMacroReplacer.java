/*
 * Fills device placeholders in monitoring links and gives the monitors their shared helpers.
 * replaceMacros delivers its result synchronously through the callback on the calling thread.
 * sendTrackRequest then sends the filled link, and processUrl prepares landing pages.
 */
package app.adtrack;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.navi3.MonitorUrlProcessor;
import app.util5.StringUtils2;
import app.util5.Md5Utils;
import app.sysinfo.ScreenUtil;
import oaid.OAIDInitializer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 用于处理miaozhen, navi的link地址中的宏
 */
public abstract class UrlMacroReplacer extends MonitorUrlProcessor {

    //处理MACRO
    protected void replaceMacros(String url, ValueCallback<String> callback) {
        // With no callback, nothing is built or reported.
        if (callback == null) {
            return;
        }
        String result = "";
        if (StringUtils2.isBlank(url)) {
            // A blank link yields "" to the callback, which sendTrackRequest rejects as a failed
            // send.
            callback.onReceiveValue("");
            return;
        }

        if (!StringUtils2.isBlank(url)) {
            //需要传的imei号的md5
            if (StringUtils2.isNotBlank(ScreenUtil.getImei())) {
                // Each macro is replaced only when its value is non-blank; otherwise the
                // placeholder stays in the link as written.
                url = url.replace("__IMEI__",
                        Md5Utils.stringMd5Hex(ScreenUtil.getImei()));
            }
            //oaid
            if (StringUtils2.isNotBlank(OAIDInitializer.getOaid())) {
                // __OAID__ takes the raw OAID and __OAID1__ its MD5 hex.
                url = url.replace("__OAID__",
                        OAIDInitializer.getOaid())
                        .replace("__OAID1__",
                                Md5Utils.stringMd5Hex(OAIDInitializer.getOaid()));
            }
            //替换mac地址
            String macAddres = "";
            if (StringUtils2.isNotBlank(macAddres)) {
                if (!TextUtils.isEmpty(macAddres)) {
                    url = url.replace("__MAC1__",
                            Md5Utils.stringMd5Hex(macAddres));
                    macAddres = macAddres.replace(":", "");
                }
                url = url.replace("__MAC__", Md5Utils.stringMd5Hex(macAddres));
            }
            //ip地址
            if (StringUtils2.isNotBlank(ScreenUtil.getIp())) {
                url = url.replace(
                        "__IP__", ScreenUtil.getIp());
            }
            if (StringUtils2.isNotBlank(ScreenUtil.getAndroidId())) {
                // Here the 1-suffixed macro takes the raw Android ID and the plain one its MD5
                // hex, the reverse of the OAID pair.
                url = url.replace(
                        "__ANDROIDID1__",
                        ScreenUtil.getAndroidId()).replace(
                        "__ANDROIDID__",
                        Md5Utils.stringMd5Hex(ScreenUtil.getAndroidId()));
            }
            // UTF-8 is always supported, so the catch does not run in practice; if it did, __APP__
            // would stay in place.
            try {
                url = url.replace("__APP__",
                        URLEncoder.encode("星河", "UTF-8"));
            } catch (UnsupportedEncodingException ignore) {
            }

            //替换os下标
            result = url.replace("__OS__", ScreenUtil.isAndroidOs() ? "4" : "0");
        }
        callback.onReceiveValue(result);
    }

    /** The landing URL with its device macros filled in; "" for a blank URL. */
    protected String processUrl(String url) {
        return resolveUrl(url);
    }

    /** Sends the tracking request synchronously; whether it went through. A blank URL is not sent. */
    protected boolean sendTrackRequest(String url) {
        if (StringUtils2.isBlank(url)) {
            return false;
        }
        return requestWithRetry(url);
    }
}
