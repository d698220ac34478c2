/*
 * Turns a JSON config string into a one-element JSONArray after filling in its download fields.
 * When a remote file URL is given, the URL's directory is joined with the zip name to form url,
 * and with any resource name to form furl. Without that URL, url and mmd5 are copied from the
 * nested mix object. type is always set to "py". Empty or unparsable input, or any failure while
 * filling fields, yields null rather than a partial array.
 */
package app.jarvis;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置数据解析逻辑
 */

public class ConfigConverter {
    /**
     * 将jarvis配置转换为数组结构
     */
    public static JSONArray buildConfigArray(String configStr, String rfileUrl) {
        if (TextUtils.isEmpty(configStr)) {
            Log.e("JarvisConfigConvertUtil", "configStr is empty!");
            return null;
        }
        JSONObject configObject = null;
        try {
            configObject = new JSONObject(configStr);
        } catch (JSONException e) {
            Log.e("JarvisConfigConvertUtil", "create config object error!");
            return null;
        }
        try {
            String path;
            if (!TextUtils.isEmpty(rfileUrl)) {
                // Keeps the directory part without its trailing slash, e.g. "a/b/c.zip" gives
                // "a/b". A URL with no slash makes lastIndexOf return -1, substring throws, and
                // the outer catch returns null.
                path = rfileUrl.substring(0, rfileUrl.lastIndexOf("/"));

                if (configObject.has("mix")) {
                    JSONObject mixJSONObject = configObject.optJSONObject("mix");
                    // Lifts zipName and mmd5 out of mix to the top level, overwriting any
                    // top-level values, so the join below can read zipName there.
                    configObject.put("zipName", mixJSONObject.optString("zipName"));
                    configObject.put("mmd5", mixJSONObject.optString("mmd5"));
                }

                // 存在path时， 对zipname进行拼接
                if (!TextUtils.isEmpty(path)) {
                    // getString throws when zipName is absent, which makes the whole method return
                    // null.
                    configObject.put("url", path + File.separator + configObject.getString("zipName"));
                }
            } else {
                if (configObject.has("mix")) {
                    JSONObject mixJSONObject = configObject.optJSONObject("mix");
                    configObject.put("url", mixJSONObject.optString("furl"));
                    configObject.put("mmd5", mixJSONObject.optString("mmd5"));
                }
                path = null;
            }

            configObject.put("type", "py"); //类型固定

            // 存在资源， 而没有furl， 且存在路径， 则进行拼接
            if (configObject.has("resource")) {
                JSONObject resourceJSONArray = configObject.optJSONObject("resource");
                if (resourceJSONArray != null && resourceJSONArray.has("name") && !resourceJSONArray.has("furl")
                        && !TextUtils.isEmpty(path)) {
                    // name is swapped for a full furl only when furl isn't already set and a path
                    // exists, so the branch without a URL never rewrites resource.
                    resourceJSONArray.put("furl", path + File.separator + resourceJSONArray.getString("name"));
                    resourceJSONArray.remove("name");
                }
            }
        } catch (Exception e) {
            Log.e("JarvisConfigConvertUtil", "generate url config error!");
            return null;
        }
        JSONArray configArray = new JSONArray();
        configArray.put(configObject);

        return configArray;
    }
}
