/*
 * Maps a short parameter key to a string value drawn from app build info, device properties or
 * fixed constants, for use as request or report parameters. Device identifiers pass through the
 * encryption helper and are URL-encoded, and the model name is URL-encoded, so those values are
 * ready to place in a query string.
 */
package com.uc.platform.base.ucparam;

import android.content.Context;
import android.os.Build;

import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.util.DeviceInfo;
import com.uc.platform.base.util.EncryptHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UCParamUtil {

    /**
     * Any key not matched in the switch falls through to the empty default, so unknown keys yield
     * an empty string rather than null.
     */
    public static String getUCParam(Context context, String key) {
        String result = "";
        switch (key) {
            case "ve": {
                result = PlatformInnerAPI.apkInfo().getAppVersionName();
                break;
            }
            case "sv": {
                result = PlatformInnerAPI.apkInfo().getAppSubversion();
                break;
            }
            case "pf": {
                result = PlatformInnerAPI.apkInfo().getAppPfid();
                break;
            }
            case "pr": {
                result = PlatformInnerAPI.apkInfo().getAppPrd();
                break;
            }
            case "os": {
                result = "android";
                break;
            }
            case "fr": {
                result = "android";
                break;
            }
            case "bd": {
                result = DeviceInfo.getBrand();
                break;
            }
            case "mi": {
                result = urlEncode(Build.MODEL);
                break;
            }
            case "me": {
                // An identifier that is empty or unreadable becomes an empty string, since the
                // encrypt helper returns empty for empty input and on failure.
                result = EncryptHelper.encryptAndUrlEncode(DeviceInfo.getImei(context));
                break;
            }
            case "nt": {
                // Gives "2" when Wi-Fi is connected and "1" otherwise, as computed by the device
                // helper.
                result = String.valueOf(DeviceInfo.getCurrAccessPointType(context));
                break;
            }
            case "la": {
                result = "chinese";
                break;
            }
            case "pi": {
                // 物理屏幕分辨率
                result = DeviceInfo.getScreenResolution(context);
                break;
            }
            case "ss": {
                // 逻辑屏幕分辨率
                result = DeviceInfo.getLogicalScreenResolution(context);
                break;
            }
            case "ms": {
                result = EncryptHelper.encryptAndUrlEncode(DeviceInfo.getImsi(context));
                break;
            }
            default: {
            }
        }
        return result;
    }

    private static String urlEncode(String s) {
        try {
            // On the unsupported-encoding path the model is replaced by an empty string.
            return URLEncoder.encode(s, CHARSET_STR);
        } catch (UnsupportedEncodingException e) {
            // ignore
            return "";
        }
    }

    private static final String CHARSET_STR = "UTF-8";
}
