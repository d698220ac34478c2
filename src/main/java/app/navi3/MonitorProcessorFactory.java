/*
 * Picks the monitor URL processor for a module and URL, and caches it in a process-wide singleton.
 * getProcessor first derives a type. For jsapi and toolbar it is the fixed module name, for doodle
 * it comes from a URL prefix, and for home navi it is the type of a configured navi item. A switch
 * on the module then returns a lazily created processor. When an earlier case finds no match,
 * control falls through to the later cases, and the result is null when nothing applies.
 */
package app.navi3;

import android.text.TextUtils;

import com.alrivik.feature.bussiness.cms.NaviMonitorUrlData;

import lanvivo.HomeDoodleReporter;
import lanvivo.HomeNaviReporter;
import lanvivo.HomeToolbarReporter;

import app.adtrack.HomeNaviMonitor;
import app.adtrack.HomeToolbarMonitor;
import app.adtrack.MiaozhenDoodleTracker;
import app.cms3.NaviMonitorUrlConfig;
import app.doodle.DongfengDoodleHelper;
import app.doodle.MiaozhenDoodleHelper;
import app.util5.StringUtils2;

public class MonitorProcessorFactory {

    /**
     * One slot serves both doodle types. Asking for the other type replaces the instance, so
     * alternating dongfeng and miaozhen doodle URLs builds a new processor on each switch.
     */
    private MonitorUrlProcessor doodleProcessor;
    private MonitorUrlProcessor toolbarDongfengProcessor;
    private MonitorUrlProcessor toolbarMiaozhenProcessor;
    private MonitorUrlProcessor jsapiProcessor;
    /**
     * Each navi type has its own field, so each processor is created once and then reused.
     */
    private HomeNaviReporter naviDongfengProcessor;
    private HomeNaviMonitor naviMiaozhenProcessor;

    private static final MonitorProcessorFactory instance = new MonitorProcessorFactory();

    public static MonitorProcessorFactory getInstance() {
        return instance;
    }

    /**
     * module must be non-null, because a switch on a null String throws NullPointerException. For
     * the doodle module, url must be non-null too, since it is tested with startsWith.
     */
    public MonitorUrlProcessor getProcessor(String module, String url){
        String type = "unknown";
        if (StringUtils2.equalsNullSafe(module, MonitorUrlUtils.MODULE_JSAPI_DONGFENG)) {
            type = "jsapi_dongfeng";
        } else if (StringUtils2.equalsNullSafe(module, MonitorUrlUtils.MODULE_HOME_TOOLBAR)) {
            type = "home_toolbar";
        } else if (MonitorUrlUtils.isMatchingUrl(module, url)) {//进行url匹配
            if (StringUtils2.equalsNullSafe(module, MonitorUrlUtils.MODULE_DOODLE)) {
                if (url.startsWith("\u5546\u4e1a\u5316dongfeng")) {//命中东风
                    type = "dongfeng";
                } else if (url.startsWith("\u5546\u4e1a\u5316miaozhen")) {
                    type = "miaozhen";
                }
            }else if (StringUtils2.equalsNullSafe(module, MonitorUrlUtils.MODULE_HOME_NAVI)) {
                // The type comes from the first config item whose url equals this one exactly and
                // whose type is non-null. If no item qualifies, type stays "unknown".
                NaviMonitorUrlData naviMonitorUrlData = NaviMonitorUrlConfig.getInstance().getNaviMonitorUrl();
                if (naviMonitorUrlData != null && naviMonitorUrlData.urlList != null && naviMonitorUrlData.urlList.size() > 0) {
                    for (NaviMonitorUrlData.NaviMonitorUrlItem navi : naviMonitorUrlData.urlList) {
                        if (navi != null && navi.type != null && TextUtils.equals(url, navi.url)) {
                            type = navi.type;
                            break;
                        }
                    }
                }
            }
        }

        // 未命中的分支会继续落入后面的 case 匹配
        switch (module){
            // Example: module "doodle" with a URL that has neither prefix leaves type "unknown".
            // Control then runs through the navi, jsapi and toolbar checks and reaches the break,
            // returning null unless the url itself is exactly "dongfeng" or "miaozhen".
            case MonitorUrlUtils.MODULE_DOODLE:
                if (StringUtils2.equalsNullSafe(type, "dongfeng")) {
                    if (doodleProcessor == null || !(doodleProcessor instanceof HomeDoodleReporter)) {
                        doodleProcessor = new HomeDoodleReporter();
                    }
                    return doodleProcessor;
                } else if (StringUtils2.equalsNullSafe(type, "miaozhen")) {
                    if (doodleProcessor == null || !(doodleProcessor instanceof MiaozhenDoodleTracker)) {
                        doodleProcessor = new MiaozhenDoodleTracker();
                    }
                    return doodleProcessor;
                }
            case MonitorUrlUtils.MODULE_HOME_NAVI:
                if (StringUtils2.equalsNullSafe(type, "dongfeng")) {
                    if (naviDongfengProcessor == null) {
                        naviDongfengProcessor = new HomeNaviReporter();
                    }
                    return naviDongfengProcessor;
                } else if (StringUtils2.equalsNullSafe(type, "miaozhen")) {
                    if (naviMiaozhenProcessor == null) {
                        naviMiaozhenProcessor = new HomeNaviMonitor();
                    }
                    return naviMiaozhenProcessor;
                }
            // This case and the toolbar case compare the url argument itself with "dongfeng" or
            // "miaozhen"; the type computed above is not consulted.
            case MonitorUrlUtils.MODULE_JSAPI_DONGFENG:
                if (StringUtils2.equalsNullSafe(url, "dongfeng")) {
                    if (jsapiProcessor == null || !(jsapiProcessor instanceof DongfengDoodleHelper)) {
                        jsapiProcessor = new DongfengDoodleHelper();
                    }
                    return jsapiProcessor;
                } else if (StringUtils2.equalsNullSafe(url, "miaozhen")) {
                    if (jsapiProcessor == null || !(jsapiProcessor instanceof MiaozhenDoodleHelper)) {
                        jsapiProcessor = new MiaozhenDoodleHelper();
                    }
                    return jsapiProcessor;
                }
            case MonitorUrlUtils.MODULE_HOME_TOOLBAR:
                if (StringUtils2.equalsNullSafe(url, "dongfeng")) {
                    if (toolbarDongfengProcessor == null) {
                        toolbarDongfengProcessor = new HomeToolbarReporter();
                    }
                    return toolbarDongfengProcessor;
                } else if (StringUtils2.equalsNullSafe(url, "miaozhen")) {
                    if (toolbarMiaozhenProcessor == null) {
                        toolbarMiaozhenProcessor = new HomeToolbarMonitor();
                    }
                    return toolbarMiaozhenProcessor;
                }
                break;
            default:
                break;
        }
        // Reached after the toolbar case's break, or for a module name that no case lists.
        return null;
    }
}
