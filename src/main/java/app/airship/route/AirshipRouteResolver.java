/*
 * Turns an AirShipConfig into a target URL by using its title as a route ID in a RouteUrlTable,
 * and separately reports whether that ID matches a route. resolveRouteUrl answers only through its
 * ValueCallback. It passes null when the route is missing or its placeholder cannot be filled, and
 * the URL as-is when there is no replace_param. Otherwise it passes a URL rewritten after a title
 * request. matchRouteAndReport only checks and sends a stat event.
 */
package app.airship.route;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.airship.AirShipConfig;
import com.alrivik.feature.airship.model.cms.AirShipCmsHelper;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.airship.DailyTitleLoader;
import app.util5.StringUtils2;

import java.util.HashMap;

public class AirshipRouteResolver {
    // 端内路由协议映射表
    private RouteUrlTable routeTable;

    public AirshipRouteResolver() {
        // RouteUrlTable keeps its map statically, so building a resolver with a non-empty CMS
        // mapping replaces the routes every other resolver sees.
        this.routeTable = new RouteUrlTable(AirShipCmsHelper.getRouterMapping());
    }

    /**
     * 解析路由URL，涉及路由协议识别与url参数解析
     * @param callback 回调
     */
    public void resolveRouteUrl(AirShipConfig config, ValueCallback<String> callback) {
        // Nothing is delivered for a null config, and with a null callback nothing can be.
        if (config == null || callback == null) {
            return;
        }

        /**
         * 根据路由Id识别出路由对应的URL，不存在则对应路由ID未配置，终止流程。
         */
        String routeId = config.getTitle();
        String routeUrl = this.routeTable.getRouteUrl(routeId);

        if (StringUtils2.isBlank(routeUrl)) {
            callback.onReceiveValue(null);
            return;
        }

        // 提取路由URL中需要替换的参数名
        String urlParam = URLUtil.getParamValue(routeUrl, "replace_param");

        // The value of replace_param names the parameter later overwritten in routeUrl; without it
        // the route URL is delivered unchanged.
        if (StringUtils2.isBlank(urlParam)) {
            callback.onReceiveValue(routeUrl);
            return;
        } else {
            if (config.getWebWindow() == null || StringUtils2.isBlank(config.getWebWindow().url)) {
                callback.onReceiveValue(null);
                return;
            }
        }

        // The replacement key is the item_id parameter of the current web window's URL, so a
        // window URL without item_id yields null.
        String urlReplaceValue = URLUtil.getParamValue(config.getWebWindow().url, "item_id");
        if (StringUtils2.isBlank(urlReplaceValue)) {
            callback.onReceiveValue(null);
            return;
        }
        // 异步请求
        String finalUrlParam = urlParam;
        ValueCallback<String> addUrlValuesCallback = value -> {
            addUrlParams(this, routeUrl, finalUrlParam, callback, value);
        };
        String finalUrlReplaceValue = urlReplaceValue;
        // The title request is queued on ThreadManager rather than run inline, and its result
        // reaches callback only through addUrlValuesCallback.
        ThreadManager.execute(() -> {
            DailyTitleLoader.requestTitle(finalUrlReplaceValue , addUrlValuesCallback);
        });
    }

    public boolean matchRouteAndReport(AirShipConfig config) {
        // config and config.getEntry() must be non-null here, unlike in resolveRouteUrl.
        if (TextUtils.isEmpty(config.getTitle())) {
            return false;
        }

        // "home" counts as a match without a table entry, yet resolveRouteUrl consults only the
        // table, so it still delivers null for "home" unless the table has that key.
        boolean isMatch = "home".equals(config.getTitle()) || this.routeTable.hasRoute(config.getTitle());
        String routeId = config.getTitle();
        String configIds = this.routeTable.getRouteIds();
        String entry = config.getEntry().value();

        HashMap<String,String> map = new HashMap<>();
        map.put("ev_ct", "airship");
        map.put("route_id", routeId);
        map.put("match_status", isMatch ? "1" : "0");
        map.put("cms_config_ids", configIds);
        map.put("entry", entry);

        StatAgent.trackCustomEvent(null, 19999, "airship_match_route",
                null,
                null,
                null,
                map
        );

        return isMatch;
    }

    /**
     * 添加URL参数。
     * @param inputUrl 输入URL
     * @param urlParam URL参数
     */
    public static void addUrlParams(AirshipRouteResolver resolver, String inputUrl, String urlParam, ValueCallback<String> callback, String urlValues) {
        // Overwrites urlParam with urlValues only when urlValues is non-blank, so a blank title
        // still yields the original route URL.
        String processedUrl = inputUrl;
        if (StringUtils2.isNotBlank(urlValues)) {
            processedUrl = URLUtil.replaceParamValue(processedUrl, urlParam, urlValues);
        }

        callback.onReceiveValue(processedUrl);
    }

}
