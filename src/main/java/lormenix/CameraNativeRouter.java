/*
 * Decides whether a deeplink request aimed at a web page can be handled by the native camera
 * screen instead. tryOpenNative and canOpenNative both accept an "open_type" extra of "native" at
 * once. Otherwise they URL-decode the request's extra JSON, read its "url" field, and pull the
 * trytab, subtab, entry and sp_scene query parameters from that page URL. isNativeCameraTarget
 * then checks these against the three shared static tab maps in tabWhitelists and a CMS switch.
 * tryOpenNative also lets CameraDeepLinkHandler.matches decide, while canOpenNative only answers
 * yes or no; parse errors are logged and count as not native.
 */
package lormenix;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.adrequest.AdRequestParams;
import app.adrequest.DeeplinkRegistrar;
import app.context2.Logger2;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.deeplink.handler.CameraDeepLinkHandler;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import urlutil.UrlUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 拍摄页面原生路由，用于拦截网页判断能走原生的路由时，提前拦截到原生承接
 */
public class CameraNativeRouter {

    /**
     * Holds references to the maps of CameraTabConfig, StudyTopicWhitelist and PaperWhitelist.
     * containsTab reads only their keys, so an entry mapped to false still counts as a match.
     */
    private static final List<HashMap<NorsaNixID, Boolean>> tabWhitelists = new ArrayList<>(3);
    static {
        tabWhitelists.add(CameraTabConfig.disabledTabs);
        tabWhitelists.add(StudyTopicWhitelist.topics);
        tabWhitelists.add(PaperWhitelist.papers);
    }

    /**
     * Lookup order is the URL query parameter first, then the JSON (only when the parameter is
     * missing), then defValue. Every caller here passes a null JSON and a null default, so the
     * result is the query value or null.
     */
    private static String getConfigValue(String url, JSONObject json, String key, String defValue) {
        String result = UrlUtils.getQueryParam(url, key);
        if (result == null && json != null) {
            result = json.optString(key, defValue);
        }
        if (result == null) {
            result = defValue;
        }
        return result;
    }

    /**
     * 使用尝试方式来打开原生， 所有方式包括原生都不可用的时候再走web
     */
    public static boolean tryOpenNative(AdRequestParams param) {
        // An explicit native flag skips URL inspection entirely; the result is whatever the
        // handler's matches returns.
        if (TextUtils.equals(param.getExtra("open_type"), "native")) {
            return new CameraDeepLinkHandler().matches(param);
        }

        try {
            String h5Url = null;
            if (!TextUtils.isEmpty(param.getExtraJson())) {
                String extraJson = param.getExtraJson();
                // The extra JSON arrives URL-encoded and must be decoded before parsing.
                // optString("url") yields an empty string when the key is absent.
                extraJson = URLDecoder.decode(extraJson, "UTF-8");
                if (!TextUtils.isEmpty(extraJson)) {
                    JSONObject jsonObject = new JSONObject(extraJson);
                    h5Url = jsonObject.optString("url");
                }
            }
            String tab = getConfigValue(h5Url, null, "trytab", null);
            String subTab = getConfigValue(h5Url, null, "subtab", null);
            String entry = getConfigValue(h5Url, null, "entry", null);
            String spScene = getConfigValue(h5Url, null, "sp_scene", null);
            // The handler only gets a chance when the tab passes the whitelist and the exclusion
            // checks; otherwise the method falls through to false and the web page is used.
            if (isNativeCameraTarget(tab, subTab, entry, spScene)) {
                 return new CameraDeepLinkHandler().matches(param);
            }
        } catch (Exception e) {
            Logger2.error("", e);
        }

        return false;
    }

    public static boolean canOpenNative(String deeplinkUrl) {
        if (TextUtils.isEmpty(deeplinkUrl)) {
            return false;
        }

        // A deeplink the registrar cannot parse yields null and is treated as not native.
        AdRequestParams adRequest = ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).parseRequest(deeplinkUrl);
        if (adRequest == null) {
            return false;
        }

        // Unlike tryOpenNative, this returns true directly without asking CameraDeepLinkHandler.
        if (TextUtils.equals(adRequest.getExtra("open_type"), "native")) {
            return true;
        }

        try {
            String h5Url = null;
            if (!TextUtils.isEmpty(adRequest.getExtraJson())) {
                String extraJson = adRequest.getExtraJson();
                extraJson = URLDecoder.decode(extraJson, "UTF-8");
                if (!TextUtils.isEmpty(extraJson)) {
                    JSONObject jsonObject = new JSONObject(extraJson);
                    h5Url = jsonObject.optString("url");
                }
            }
            String tab = getConfigValue(h5Url, null, "trytab", null);
            String subTab = getConfigValue(h5Url, null, "subtab", null);
            String entry = getConfigValue(h5Url, null, "entry", null);
            String spScene = getConfigValue(h5Url, null, "sp_scene", null);

            if (isNativeCameraTarget(tab, subTab, entry, spScene)) {
                return  true;
            }
        } catch (Exception e) {
            Logger2.error("", e);
        }

        return false;
    }

    /**
     * Returns false when both tabs are empty. With no subTab, topTab may equal a key's unique id,
     * sub tab or tab. With a subTab, a key matches when its unique id or sub tab equals subTab, or
     * when its tab equals topTab. For example, topTab "a" with subTab "x" matches a key whose tab
     * is "a" and whose sub tab is "y".
     */
    public static boolean containsTab(@NonNull HashMap<NorsaNixID, Boolean> tabs, @NonNull String topTab, @Nullable String subTab) {
        if (TextUtils.isEmpty(topTab) && TextUtils.isEmpty(subTab)) {
            return false;
        }
        for (Map.Entry<NorsaNixID, Boolean> entry : tabs.entrySet()) {
            NorsaNixID subTabID = entry.getKey();
            // subTab==null表示不要求二级tab相等
            if (TextUtils.isEmpty(subTab)) {
                if (TextUtils.equals(subTabID.getUniqueTabId(), topTab) || TextUtils.equals(subTabID.getSubTab(), topTab) || TextUtils.equals(subTabID.getTab(), topTab)) {
                    return true;
                }
            } else {
                if (TextUtils.equals(subTabID.getUniqueTabId(), subTab) || TextUtils.equals(subTabID.getSubTab(), subTab) || TextUtils.equals(subTabID.getTab(), topTab)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The first whitelist hit is enough. After that the target is rejected for the entries
     * yunbiji, learning_university or cuoti, or for any non-empty sp_scene, and it is accepted
     * only if the CMS switch reads "1".
     */
    private static boolean isNativeCameraTarget(String tab, String subTab, String entry, String spScene) {
        boolean containsTab = false;
        for (HashMap<NorsaNixID, Boolean> tabs : tabWhitelists) {
            if (containsTab(tabs, tab, subTab)) {
                containsTab = true;
                break;
            }
        }

        if (containsTab) {
            boolean containsEntry = TextUtils.equals(entry, "yunbiji") ||
                    TextUtils.equals(entry, "learning_university") ||
                    TextUtils.equals(entry, "cuoti");
            if (containsEntry) {
                return false;
            }
            if (!TextUtils.isEmpty(spScene)) {
                return false;
            }
            // The default of "1" keeps native handling on unless the config sets a different
            // value.
            String supportNative = CMSService.getInstance().getParamConfig("cms_cd_support_native_camera", "1");
            if (!TextUtils.equals(supportNative, "1")) {
                return false;
            }
            return  true;
        }

        return false;
    }
}
