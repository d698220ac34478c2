/*
 * Static helpers for monitor URLs. They substitute device-id placeholders and decide whether a URL
 * belongs to a tracked module, and the class also holds the module names that
 * MonitorProcessorFactory uses.
 */
package app.navi3;

import com.alrivik.feature.bussiness.cms.NaviMonitorUrlData;

import app.cms3.NaviMonitorUrlConfig;
import app.sysinfo.ScreenUtil;
import app.util5.StringUtils2;
import oaid.OAIDInitializer;

public class MonitorUrlUtils {

    /**
     * Unlike MonitorUrlProcessor.resolveUrl, this substitutes the OAID exactly as returned, with
     * no all-zero check and no stat.
     */
    public static String replaceDeviceIds(String url){
        if (StringUtils2.isBlank(url)){
            return "";
        }
        String imei = ScreenUtil.getImei();
        String oaid = OAIDInitializer.getOaid();
        String mac = "";
        if (StringUtils2.isNotBlank(imei)){
            url = url.replace("__IMEI__", imei);
        }
        if (StringUtils2.isNotBlank(oaid)){
            url = url.replace("__OAID__", oaid);
        }
        if (StringUtils2.isNotBlank(mac)){
            url = url.replace("__MAC__", mac);
        }
        return url;
    }

    public static boolean isMatchingUrl(String module, String url){
        boolean result = false;
        // Doodle URLs match on prefix alone; url must be non-null here.
        if (StringUtils2.equalsNullSafe(module, MonitorUrlUtils.MODULE_DOODLE)) {
            result = url.startsWith("\u5546\u4e1a\u5316miaozhen") || url.startsWith("\u5546\u4e1a\u5316dongfeng");
        }else if (StringUtils2.equalsNullSafe(module, MonitorUrlUtils.MODULE_HOME_NAVI)) {
            NaviMonitorUrlData naviMonitorUrl = NaviMonitorUrlConfig.getInstance().getNaviMonitorUrl();
            if (naviMonitorUrl != null && naviMonitorUrl.urlList != null && naviMonitorUrl.urlList.size() > 0) {
                // Returns true on the first non-null item whose url passes equalsIgnoreCaseLength.
                // A missing or empty config list yields false.
                for (NaviMonitorUrlData.NaviMonitorUrlItem navi : naviMonitorUrl.urlList) {
                    if (navi != null && StringUtils2.equalsIgnoreCaseLength(navi.url, url)) {
                        return true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * These are compile-time constants, which lets MonitorProcessorFactory use them as switch case
     * labels.
     */
    public static final String MODULE_DOODLE = "doodle";
    public static final String MODULE_HOME_NAVI = "home_navi";
    public static final String MODULE_JSAPI_DONGFENG = "jsapi_dongfeng";
    public static final String MODULE_HOME_TOOLBAR = "home_toolbar";
}
