/*
 * Maps route IDs to URLs through one static map, which starts with built-in defaults and is
 * swapped whole by any constructor call given a non-empty mapping.
 */
package app.airship.route;

import java.util.HashMap;
import java.util.Map;

public class RouteUrlTable {
    // routeId -> routeUrl
    private static Map<String, String> routeUrls = new HashMap<>();

    static {
        // 默认路由，构造时传入非空映射则整体替换
        routeUrls.put("1001", "https://b.app.example/apps/qknow/routes/home?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Afull_screen%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3AUSE_PRERENDER%401&webCompass=true&entry=kuaixun&airship_executer=airship");
        routeUrls.put("1024", "https://m.app.example/s?from=kkframenew_directional_lahuo&uc_param_str=dnntnwvepffrbijbprsvchgputdemennosstodcaaapcgidsdieinipi&q=%E7%83%AD%E6%90%9C%E6%A6%9C&airship_executer=airship&osr=push");
    }

    /**
     * 初始化路由表
     */
    public RouteUrlTable(Map<String, String> routerMapping) {
        // Null or empty input keeps the current map. A non-empty map is stored by reference, not
        // merged, so default IDs absent from it stop resolving for all instances.
        if (routerMapping != null && routerMapping.size() != 0) {
            routeUrls = routerMapping;
        }
    }

    public boolean hasRoute(String routeId) {
        return routeUrls.containsKey(routeId);
    }

    public String getRouteIds() {
        if (routeUrls.keySet() == null || routeUrls.keySet().isEmpty()) {
            return "";
        }

        // Gives the key set's bracketed text, e.g. "[1001, 1024]" for the defaults, in the map's
        // iteration order.
        return routeUrls.keySet().toString();
    }

    public String getRouteUrl(String routeId) {
        return routeUrls.get(routeId);
    }
}
