package com.meltabex.utils;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Helpers for the scanner's Flutter page URLs (qk_tech=flutter&qk_biz=...&qk_module=...&qk_params=
 * JSON): the module key that names a page, and the page's qk_params.
 */
public final class SKFlutterUtil {

    private SKFlutterUtil() {
    }

    /**
     * The page's module key, "biz_module" from qk_biz and qk_module (e.g. camera_assets_edit_page);
     * other parameters, such as qk_params, do not change it. "" for an unparsable URL.
     */
    public static String buildModuleKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            Uri uri = Uri.parse(url);
            String biz = uri.getQueryParameter("qk_biz");
            String module = uri.getQueryParameter("qk_module");
            return (biz == null ? "" : biz) + "_" + (module == null ? "" : module);
        } catch (Exception e) {
            return "";
        }
    }

    /** The URL's qk_params as JSON, or null when it has none or it is no JSON object. */
    public static JSONObject parseParams(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            // getQueryParameter already decodes the value.
            String params = uri.getQueryParameter("qk_params");
            if (TextUtils.isEmpty(params)) {
                return null;
            }
            return new JSONObject(params);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject getParams(Uri uri) {
        return parseParams(uri);
    }
}
