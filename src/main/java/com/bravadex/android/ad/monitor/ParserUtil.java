/*
 * Extracts monitoring data from two shapes of ad JSON into MonitorInfo: the ad id, the creative
 * image URLs and click URLs tagged with one of the CLICK_TYPE constants. It also reads an ad id
 * from a third shape. Each public method returns null for null input or a missing top-level
 * object, and returns null instead of throwing on any exception.
 */
package com.bravadex.android.ad.monitor;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserUtil {

    /**
     * Marker that precedes the rid value in a decoded URL; parseRid reads from just after it.
     */
    private static final String HONGSHUN_FLAG = "rid\":\"";
    public static final String CLICK_TYPE_APP_SCHEME = "app_scheme";
    public static final String CLICK_TYPE_DOWNLOAD = "app_download";
    public static final String CLICK_TYPE_OTHER = "other";

    @Nullable
    public static MonitorInfo parseGdtAdFromDispatcher(JSONObject adJson) {
        if (adJson == null) return null;
        try {
            JSONObject biz = adJson.optJSONObject("data");
            if (biz != null) {
                MonitorInfo info = new MonitorInfo();
                info.adId = biz.optString("cl");
                String imgUrl = biz.optString("img");
                if (!TextUtils.isEmpty(imgUrl)) {
                    info.creativeUrls.add(imgUrl);
                }
                String appLinkUrl = biz.optString("customized_invoke_url");
                String downloadUrl = biz.optString("rl");

                JSONObject ext = biz.optJSONObject("ext");
                // pkgUrl is null without an ext object; TextUtils.isEmpty treats null and empty
                // alike, so both skip the add below.
                String pkgUrl = ext == null ? null : ext.optString("pkgurl");
                // Click URLs are appended in a fixed order: app link, then pkgurl, then rl. For
                // example, data with only rl and ext.pkgurl yields (pkgurl, app_download) followed
                // by (rl, other).
                if (!TextUtils.isEmpty(appLinkUrl)) {
                    info.clickUrls.add(new Pair(appLinkUrl, CLICK_TYPE_APP_SCHEME));
                }
                if (!TextUtils.isEmpty(pkgUrl)) {
                    info.clickUrls.add(new Pair(pkgUrl, CLICK_TYPE_DOWNLOAD));
                }
                if (!TextUtils.isEmpty(downloadUrl)) {
                    info.clickUrls.add(new Pair(downloadUrl, CLICK_TYPE_OTHER));
                }
                return info;
            }
        } catch (Throwable e) {
        }
        return null;
    }

    private static String parseRid(@NonNull String url) {
        try {
            url = Uri.decode(url);
            // 取出 rid 字段的值
            int startPos = url.indexOf(HONGSHUN_FLAG);
            // Only a marker past position 0 counts. The result is the text between the end of the
            // marker and the next quote-comma-quote; otherwise an empty string is returned.
            if (startPos > 0) {
                startPos += HONGSHUN_FLAG.length();
                int endPos = url.indexOf("\",\"", startPos);
                if (endPos > 0) {
                    return url.substring(startPos, endPos);
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Reads aid from biz rather than data. It returns an empty string when biz lacks aid, and null
     * when biz or the input is missing.
     */
    public static String getAdIdFromGdtJson(JSONObject adJson) {
        if (adJson == null) return null;
        try {
            JSONObject biz = adJson.optJSONObject("biz");
            if (biz != null) {
                return biz.optString("aid");
            }
        } catch (Throwable e) {
        }
        return null;
    }

    @Nullable
    public static MonitorInfo parseTTAd(JSONObject adJson) {
        if (adJson == null) return null;
        try {
            JSONObject ad = adJson.optJSONObject("data");
            if (ad == null) return null;
            MonitorInfo info = new MonitorInfo();
            info.adId = ad.optString("ad_id");
            // Each object in the image array adds its url with no emptiness check. A non-object
            // entry makes getJSONObject throw, which the outer catch turns into null.
            JSONArray imageList = ad.optJSONArray("image");
            if (imageList != null && imageList.length() > 0) {
                for (int j = 0; j < imageList.length(); j++) {
                    JSONObject imageInfo = imageList.getJSONObject(j);
                    if (imageInfo != null) {
                        String url = imageInfo.optString("url");
                        info.creativeUrls.add(url);
                    }
                }
            }
            JSONObject app = ad.optJSONObject("app");
            String downloadUrl = null;
            String pkg = null;
            if (app != null) {
                pkg = app.optString("package_name");
                downloadUrl = app.optString("download_url");
            }
            // The app object's values take precedence; the top-level download_url and package_name
            // are used only when those are empty or absent.
            if (TextUtils.isEmpty(downloadUrl)) {
                downloadUrl = ad.optString("download_url");
            }
            if (TextUtils.isEmpty(pkg)) {
                pkg = ad.optString("package_name");
            }
            String landingUrl = ad.optString("target_url");
            if (!TextUtils.isEmpty(landingUrl)) {
                // A package name tags the landing URL as app_scheme, otherwise as other. For
                // example, target_url with package_name gives (target_url, app_scheme), then
                // (download_url, app_download) if one is present.
                if (!TextUtils.isEmpty(pkg)) {
                    info.clickUrls.add(new android.util.Pair(landingUrl, CLICK_TYPE_APP_SCHEME));
                } else {
                    info.clickUrls.add(new android.util.Pair(landingUrl, CLICK_TYPE_OTHER));
                }
            }
            if (!TextUtils.isEmpty(downloadUrl)) {
                info.clickUrls.add(new android.util.Pair(downloadUrl, CLICK_TYPE_DOWNLOAD));
            }
            return info;
        } catch (Throwable e) {
        }
        return null;
    }
}
