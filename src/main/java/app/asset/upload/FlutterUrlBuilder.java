/*
 * Builds links that open asset pages in a Flutter window. Each method fills a JSON template with
 * the entry and window flags and URL-encodes it as UTF-8. It then appends it as qk_params to a
 * fixed base URL whose qk_module picks the tool, home or folder page.
 */
package app.asset.upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ucweb.common.util.network.URLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FlutterUrlBuilder {

    public static String buildToolUrl(@NonNull String entry, int toolIndex) {

        String params = "";
        // Every Java platform must support UTF-8, so the catch is not reached in practice; if it
        // were, qk_params would be appended with no value.
        try {
            // entry is inserted unescaped, so it must hold no double quote or backslash for the
            // JSON to stay valid. toolIndex prints as a quoted string, so 3 becomes
            // "tool_index":"3", and index is always "2".
            String pattern = "{\"flutter_view_mode\":{\"immerse\":true}, \"entry\":\"%s\", \"tool_index\":\"%s\", \"index\": \"2\"}";
            String format = String.format(pattern, entry, toolIndex);
            // URLEncoder applies form encoding, so spaces become + and braces, quotes and colons
            // become percent escapes.
            params = URLEncoder.encode(format, "UTF-8");
        } catch (UnsupportedEncodingException ignore) {

        }

        String baseUrl = "https://www.myquark.cn/?qk_tech=flutter&qk_biz=camera_assets&qk_module=tool_page&window_tag=camera_asset&replace_window=true";
        return URLUtil.appendParam(baseUrl, "qk_params", params, true);
    }

    public static String buildHomeUrl(String entry) {
        // Opens the home page by an animated push into the current window stack, leaving other
        // windows in place.
        return buildPushUrl(entry, false, true);
    }

    public static String buildHomeUrlWithWindowRemove(String entry, String groupId) {
        String paramsUrl = "";
        try {
            String pattern = "{\"flutter_view_mode\":{\"immerse\":true},\"entry\":\"%s\"}";
            String format = String.format(pattern, entry);
            // TextUtils.isEmpty treats null like empty, so only a real group id switches to the
            // template that asks to remove that window group. That template's placeholders take
            // groupId first, then entry.
            if (!TextUtils.isEmpty(groupId)) {
                pattern = "{\"flutter_view_mode\":{\"immerse\":true}, \"window_mode\":{\"remove_window_group\":\"%s\"}, \"entry\":\"%s\"}";
                format = String.format(pattern, groupId, entry);
            }
            paramsUrl = URLEncoder.encode(format, "UTF-8");
        } catch (UnsupportedEncodingException ignore) {

        }

        String baseUrl = "https://www.myquark.cn/?qk_tech=flutter&qk_biz=camera_assets&qk_module=home_page&window_tag=camera_asset&replace_window=true";
        return URLUtil.appendParam(baseUrl, "qk_params", paramsUrl, true);
    }

    public static String buildPushUrl(String entry, boolean createNewTask, boolean animated) {
        String paramsUrl = "";
        try {
            String format;
            // createNewTask adds remove_other_windows. In both branches animated is written as the
            // string "1" or "0", so false gives "push_animated":"0".
            if (createNewTask) {
                String pattern = "{\"flutter_view_mode\":{\"immerse\":true}, \"window_mode\":{\"remove_other_windows\":true, \"push_animated\":\"%s\"}, \"entry\":\"%s\"}";
                format = String.format(pattern, animated ? "1" : "0", entry);
            } else {
                String pattern = "{\"flutter_view_mode\":{\"immerse\":true},\"window_mode\":{\"push_animated\":\"%s\"}, \"entry\":\"%s\"}";
                format = String.format(pattern, animated ? "1" : "0", entry);
            }
            paramsUrl = URLEncoder.encode(format, "UTF-8");
        } catch (UnsupportedEncodingException ignore) {

        }

        String baseUrl = "https://www.myquark.cn/?qk_tech=flutter&qk_biz=camera_assets&qk_module=home_page&window_tag=camera_asset&replace_window=true";
        return URLUtil.appendParam(baseUrl, "qk_params", paramsUrl, true);
    }


    public static String buildFolderUrl(String entry, boolean createNewTask) {
        String baseUrl = "https://www.myquark.cn/?qk_tech=flutter&qk_biz=camera_assets&qk_module=folder_page&window_tag=camera_assets_folder_page";
        // The folder base URL has no replace_window, so that parameter is appended first and
        // qk_params goes onto the result.
        String targetUrl = URLUtil.appendParam(baseUrl, "replace_window", "true", true);

        String paramsUrl = "";
        try {
            String pattern;
            if (createNewTask) {
                pattern = "{\"flutter_view_mode\":{\"immerse\":true}, \"window_mode\":{\"remove_other_windows\":true}, \"entry\":\"%s\"}";
                String format = String.format(pattern, entry);
                paramsUrl = URLEncoder.encode(format, "UTF-8");
            } else {
                pattern = "{\"flutter_view_mode\":{\"immerse\":true},\"entry\":\"%s\"}";
                String format = String.format(pattern, entry);
                paramsUrl = URLEncoder.encode(format, "UTF-8");
            }
        } catch (UnsupportedEncodingException ignore) {

        }

        return URLUtil.appendParam(targetUrl, "qk_params", paramsUrl, true);
    }


}
