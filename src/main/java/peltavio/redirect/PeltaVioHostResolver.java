/*
 * Reads the original host recorded as a query parameter in page URLs that carry the page-name
 * marker.
 */
package peltavio.redirect;

import android.text.TextUtils;

import com.alrivik.util.AccountHomeUrlChecker;

/**
 * 微信自定义页面 URL 解析工具类
 */
public class PeltaVioHostResolver {

    // 跳转参数中用于标识微信页面名称的字段
    private static final String WX_PAGE_NAME_KEY = "uc_wx_page_name";

    // 参数中记录原始域名的字段
    private static final String WX_PAGE_ORIGINAL_DOMAIN_KEY = "qk_original_host";

    /**
     * 解析URL参数中记录的原始域名
     * 如果URL不是微信页面链接，返回空
     * @param url 功能页URL
     * @return 原始域名
     */
    public static String extractOriginalHost(String url) {
        // Only URLs that contain the page-name key anywhere in their text are parsed; other URLs
        // and empty ones return null.
        if (!TextUtils.isEmpty(url) && url.contains(WX_PAGE_NAME_KEY)) {
            return AccountHomeUrlChecker.getUrlQueryParam(url, WX_PAGE_ORIGINAL_DOMAIN_KEY);
        }
        return null;
    }
}
