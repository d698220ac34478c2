/*
 * Static reporting helpers for navigation widget statistics: shows, exposes, clicks, drags,
 * creates, deletes, additions, modifications, AI tool events, homepage load timing and load cost.
 * Most widget methods build a string map from WidgetInfo fields, merge in addCommonParams for
 * location, CMS test data and add type, and pass it to StatAgent. Widgets whose source is 3 also
 * get a CMS track from buildCmsData. The only mutable state is statType, the firstShow flag used
 * by statChildWidgets, and loadStartTime. markLoadStart sets loadStartTime and reportLoadCost
 * reads and clears it, so a cost is sent only when they are called in that order.
 */
package com.alrivik.feature.navigation;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import runtime.AppRuntimeState;
import app.navigation3.LoaderFinishStat;
import app.navigation3.LoaderStartStat;
import app.stat4.StatEvent;
import app.util5.StringUtils2;

import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.ut.CMSStatHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.homepage.HomePageStatKeys;
import com.alrivik.feature.homepage.SearchBarHelper;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.newfeature.UTPageChangeManager;
import com.ucweb.common.util.thread.ThreadManager;

import cmsdata.CmsTrackBuilder;
import navigation.NaviConfig;
import navistat.HomeStatHelper;
import navistat.NaviStat;
import app.navi3.MonitorProcessorFactory;
import app.navi3.MonitorUrlProcessor;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class NavigationStatHelper {
    public static final int NONE = 0;
    /** Stat source type of the current navigation change; NONE unless a caller sets it. */
    public static volatile int statType = NONE;
    /**
     * True until the first statChildWidgets call finishes. That call sends first-show stats for
     * matching children and then clears the flag for the rest of the process.
     */
    private static AtomicBoolean firstShow = new AtomicBoolean(true);
    /**
     * Epoch milliseconds set by markLoadStart. 0 means no measured load, and reportLoadCost then
     * sends nothing.
     */
    private static volatile long loadStartTime = 0;

    /**
     * Maps a widget source code to its stat label. 0 gives "user" and 4 to 11 give fixed labels.
     * Sources 2 and 3 return the same value as each other, and any other value, for example 1 or
     * 12, gives "-1".
     */
    private static String getSourceName(int i) {
        if (i == 0) {
            return "user";
        }
        if (i != 2) {
            if (i != 3) {
                switch (i) {
                    case 4:
                        return "activity";
                    case 5:
                        return "menu";
                    case 6:
                        return "bookmark";
                    case 7:
                        return "deeplink";
                    case 8:
                        return "merge";
                    case 9:
                        return "sync";
                    case 10:
                        return "compass";
                    case 11:
                        return "cms_new_operation";
                    default:
                        return "-1";
                }
            }
            return "";
        }
        return "";
    }

    /**
     * Returns an empty map for a null widget. Otherwise it starts from addCommonParams and adds
     * the URL-encoded url, "0"/"1" flags for folder and color state, and global config such as the
     * install type and the boot-time homepage state.
     */
    private static HashMap<String, String> buildWidgetParams(WidgetInfo widgetInfo) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (widgetInfo != null) {
            hashMap = addCommonParams(widgetInfo, hashMap);
            hashMap.put("url", Uri.encode(widgetInfo.getUrl()));
            hashMap.put("title", widgetInfo.getTitle());
            hashMap.put("src", getSourceName(widgetInfo.getSource()));
            // A parent id of 0 marks a top-level widget, so navi_in_folder is "1" only for a
            // widget inside a folder.
            hashMap.put("navi_in_folder", widgetInfo.getParentWidgetId() == 0 ? "0" : "1");
            hashMap.put("navi_type", widgetInfo.isFolder() ? "1" : "0");
            hashMap.put("", widgetInfo.getBizId());
            hashMap.put("launch_type", NaviConfig.getInstallType());
            hashMap.put("is_leave_homepage", NaviConfig.isIntelligenceNaviEnabled() ? "1" : "0");
            hashMap.put("create_homepage_when_boot", SearchBarHelper.isHomepageCreatedOnBoot() ? "1" : "0");
            hashMap.put("color", TextUtils.isEmpty(widgetInfo.getOperateFilterColor()) ? "0" : "1");
        }
        return hashMap;
    }

    /**
     * Unlike buildWidgetParams, the url is put unencoded and the caller's mid is included.
     * widgetInfo must be non-null, and every caller here checks that first.
     */
    private static HashMap<String, String> buildEntryParams(WidgetInfo widgetInfo, String dataId, String entryMid) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("title", widgetInfo.getTitle());
        hashMap.put("url", widgetInfo.getUrl());
        hashMap.put("mid", entryMid);
        hashMap.put("", dataId);
        hashMap.put("navi_in_folder", widgetInfo.getParentWidgetId() == 0 ? "0" : "1");
        hashMap.put("navi_type", widgetInfo.isFolder() ? "1" : "0");
        hashMap.put("src", getSourceName(widgetInfo.getSource()));
        hashMap.put("", widgetInfo.getBizId());
        return hashMap;
    }

    /**
     * Builds CMS tracking only for widgets whose source is 3. A null result tells callers to skip
     * the CMS click and display stats.
     */
    private static CmsTrackBuilder buildCmsData(WidgetInfo widgetInfo) {
        if (widgetInfo.getSource() != 3) {
            return null;
        }
        CMSData cmsData = new CMSData<>();
        cmsData.setTestId(widgetInfo.getExtendInfo(""));
        cmsData.setDataId(widgetInfo.getExtendInfo(""));
        cmsData.setAppKey(widgetInfo.getExtendInfo("cms_app_key"));
        cmsData.setCmsEvt(widgetInfo.getExtendInfo(""));
        cmsData.setTestDataId(widgetInfo.getExtendInfo("cms_test_data_id"));
        CmsTrackBuilder fromData = CmsTrackBuilder.fromData("cms_home_navigation", cmsData);
        fromData.withMidList(widgetInfo.getExtendInfo(""));
        return fromData;
    }

    /**
     * Reports a show for every non-null item in list whose parent id equals widgetInfo's widget
     * id. Elements are cast to WidgetInfo while iterating. firstShow is cleared even when no child
     * matched.
     */
    public static void statChildWidgets(List list, WidgetInfo widgetInfo) {
        for (WidgetInfo widgetInfo2 : (List<WidgetInfo>) list) {
            if (widgetInfo2 != null && widgetInfo2.getParentWidgetId() == widgetInfo.getWidgetId()) {
                statWidgetShow(widgetInfo2);
                if (firstShow.get()) {
                    NaviStat.statFirstShow(widgetInfo2);
                }
            }
        }
        firstShow.set(false);
    }

    /**
     * Uses two clocks. download_time, load_time and total_time use wall-clock NaviConfig times,
     * while the *_consume values use elapsedRealtime measured against
     * RuntimeSettings.sFirstDrawTime. Example: start 1000, last add 400 and now 1600 give
     * download_time 600, load_time 600 and total_time 1200.
     */
    public static void statHomepageLoad(boolean success, String failReason, boolean homepageCreated, boolean fromDataSource) {
        long currentTimeMillis = System.currentTimeMillis();
        HashMap hashMap = new HashMap();
        hashMap.put("download_time", "" + (NaviConfig.getStartTime() - NaviConfig.getLastAddTime()));
        hashMap.put("load_time", "" + (currentTimeMillis - NaviConfig.getStartTime()));
        hashMap.put("result", success ? "1" : "0");
        hashMap.put("reason", failReason);
        hashMap.put("total_time", "" + (currentTimeMillis - NaviConfig.getLastAddTime()));
        // The homepage, data source and in_homepage flags are sent only for a successful load;
        // in_homepage is "1" when the current page type is 0.
        if (success) {
            hashMap.put("homepage_created", homepageCreated ? "1" : "0");
            hashMap.put("data_source", fromDataSource ? "1" : "0");
            hashMap.put("in_homepage", UTPageChangeManager.getInstance().getCurrentPageType() == 0 ? "1" : "0");
        }
        hashMap.put("new_install_first_run", AppRuntimeState.isNewInstallFirstRun() ? "1" : "0");
        long elapsedRealtime = SystemClock.elapsedRealtime();
        hashMap.put("download_time_consume", "" + (NaviConfig.getStartElapsedTime() - RuntimeSettings.sFirstDrawTime));
        hashMap.put("load_time_consume", "" + (elapsedRealtime - NaviConfig.getStartElapsedTime()));
        hashMap.put("total_time_consume", "" + (elapsedRealtime - RuntimeSettings.sFirstDrawTime));
        StatAgent.statCustom(19999, HomePageStatKeys.HOMEPAGE_LOAD, hashMap);
    }

    /**
     * Sends one click through several channels: a legacy event, a UT click with the common params
     * merged into the same map, a URL monitor when one exists for the url, and a CMS click for
     * source 3 widgets.
     */
    public static void statWidgetClick(WidgetInfo widgetInfo) {
        if (widgetInfo == null) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", Uri.encode(widgetInfo.getUrl()));
        hashMap.put("title", widgetInfo.getTitle());
        hashMap.put("src", getSourceName(widgetInfo.getSource()));
        hashMap.put("navi_in_folder", widgetInfo.getParentWidgetId() == 0 ? "0" : "1");
        hashMap.put("navi_type", widgetInfo.isFolder() ? "1" : "0");
        hashMap.put("", widgetInfo.getBizId());
        hashMap.put("color", TextUtils.isEmpty(widgetInfo.getOperateFilterColor()) ? "0" : "1");
        StatAgent.onEventWithParams("navigation", "ck_widget", hashMap);
        StatEvent statevent = HomePageStatKeys.WIDGET_CLICK;
        StatAgent.updateNextPageName(statevent.getPageName());
        StatAgent.statClick(statevent, addCommonParams(widgetInfo, hashMap));
        MonitorUrlProcessor observer = MonitorProcessorFactory.getInstance().getProcessor("home_navi", widgetInfo.getUrl());
        if (observer != null) {
            observer.onClick(widgetInfo.getUrl(), false);
        }
        CmsTrackBuilder cmsTrackBuilder = buildCmsData(widgetInfo);
        if (cmsTrackBuilder != null) {
            CMSStatHelper.statClick(cmsTrackBuilder, null);
        }
    }

    /**
     * No widget is involved; fromSource is passed through unchanged as the from value.
     */
    public static void statAddNavi(String fromSource) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("", "navigation");
        hashMap.put("arg1", "add_navi");
        hashMap.put("from", fromSource);
        StatAgent.statClick(HomePageStatKeys.ADD_NAVI_CLICK, hashMap);
        StatAgent.onEvent("navigation", "ck_add_navi");
    }

    /**
     * The common drag stats start from a fresh map because addCommonParams gets null. Folders also
     * get a FOLDER_DRAG event.
     */
    public static void statWidgetDrag(WidgetInfo widgetInfo) {
        if (widgetInfo == null) {
            return;
        }
        StatAgent.onEvent("navigation", "drag_widget");
        StatAgent.onUtEvent("navigation_ut", "drag_widget", StatAgent.newParams());
        StatAgent.statClick(HomePageStatKeys.WIDGET_DRAG, addCommonParams(widgetInfo, null));
        if (widgetInfo.isFolder()) {
            StatAgent.statEvent(HomePageStatKeys.FOLDER_DRAG);
        }
    }

    /**
     * Null widgets are ignored. The same map goes to the legacy and UT delete events, and common
     * params are added to it for the final statClick call.
     */
    public static void statWidgetDelete(WidgetInfo widgetInfo) {
        if (widgetInfo == null) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", Uri.encode(widgetInfo.getUrl()));
        hashMap.put("title", widgetInfo.getTitle());
        hashMap.put("src", getSourceName(widgetInfo.getSource()));
        hashMap.put("", widgetInfo.getBizId());
        StatAgent.onEventWithParams("navigation", "del_widget", hashMap);
        StatAgent.onUtEvent("navigation_ut", "del_widget", hashMap);
        StatAgent.statClick(HomePageStatKeys.WIDGET_DELETE, addCommonParams(widgetInfo, hashMap));
    }

    /**
     * Only url, title and source, plus the common params, reach the click; the two earlier events
     * carry no widget details.
     */
    public static void statWidgetCreate(WidgetInfo widgetInfo) {
        if (widgetInfo == null) {
            return;
        }
        StatAgent.onEvent("navigation", "");
        StatAgent.onUtEvent("navigation_ut", "", StatAgent.newParams());
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", Uri.encode(widgetInfo.getUrl()));
        hashMap.put("title", widgetInfo.getTitle());
        hashMap.put("src", getSourceName(widgetInfo.getSource()));
        StatAgent.statClick(HomePageStatKeys.WIDGET_CREATE, addCommonParams(widgetInfo, hashMap));
    }

    /**
     * is_fold is "1" when the AI tool parent key is not blank.
     */
    public static void statAiToolWidgetClick(WidgetInfo widgetInfo) {
        if (widgetInfo == null) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("key", widgetInfo.getBizId());
        hashMap.put("color", TextUtils.isEmpty(widgetInfo.getOperateFilterColor()) ? "0" : "1");
        hashMap.put("parent_key", widgetInfo.getAiToolParentKey());
        hashMap.put("is_fold", StringUtils2.isNotBlank(widgetInfo.getAiToolParentKey()) ? "1" : "0");
        StatAgent.statClick(HomePageStatKeys.AI_TOOL_CLICK, addCommonParams(widgetInfo, hashMap));
    }

    /**
     * Sends the same parameters as statAiToolWidgetClick, but as an expose instead of a click.
     */
    public static void statAiToolWidgetShow(WidgetInfo widgetInfo) {
        if (widgetInfo == null) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("key", widgetInfo.getBizId());
        hashMap.put("color", TextUtils.isEmpty(widgetInfo.getOperateFilterColor()) ? "0" : "1");
        hashMap.put("parent_key", widgetInfo.getAiToolParentKey());
        hashMap.put("is_fold", StringUtils2.isNotBlank(widgetInfo.getAiToolParentKey()) ? "1" : "0");
        StatAgent.statExpose(HomePageStatKeys.AI_TOOL_SHOW, addCommonParams(widgetInfo, hashMap));
    }

    /**
     * Accepts a null map and creates one, so callers may pass null. When widgetInfo is null it
     * returns that map with nothing added. location is folder_out for parent id 0 and folder_in
     * otherwise.
     */
    private static HashMap<String, String> addCommonParams(WidgetInfo widgetInfo, HashMap<String, String> hashMap) {
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        if (widgetInfo == null) {
            return hashMap;
        }
        hashMap.put("location", widgetInfo.getParentWidgetId() == 0 ? "folder_out" : "folder_in");
        hashMap.put("", widgetInfo.getExtendInfo(""));
        hashMap.put("cms_test_data_id", widgetInfo.getExtendInfo("cms_test_data_id"));
        hashMap.put("", widgetInfo.getExtendInfo(""));
        hashMap.put("", widgetInfo.getExtendInfo(""));
        hashMap.put("", widgetInfo.getExtendInfo(""));
        hashMap.put("add_type", widgetInfo.getExtendInfo("navi_add_entry"));
        return hashMap;
    }

    /**
     * Sends the entry params plus the caller's add_type as a custom stat.
     */
    public static void statAddWidget(WidgetInfo widgetInfo, String addType, String dataId, String entryMid) {
        if (widgetInfo == null) {
            return;
        }
        HashMap<String, String> buildEntryParams = buildEntryParams(widgetInfo, dataId, entryMid);
        buildEntryParams.put("add_type", addType);
        StatAgent.statCustom(19999, HomePageStatKeys.NAVI_ADD, buildEntryParams);
    }

    /**
     * Reports a removal twice: as a home_navigation_remove event with navi_* keys, and as a
     * NAVI_DELETE custom stat built from the entry params plus delete_type.
     */
    public static void statDeleteWidget(WidgetInfo widgetInfo, String deleteType, String dataId, String entryMid) {
        if (widgetInfo == null) {
            return;
        }
        int i = NaviStat.DEFAULT_TYPE;
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("", dataId);
        hashMap.put("", entryMid);
        hashMap.put("", widgetInfo.getBizId());
        hashMap.put("navi_title", widgetInfo.getTitle());
        hashMap.put("navi_url", widgetInfo.getUrl());
        hashMap.put("navi_delete_entry", deleteType);
        hashMap.put("navi_data_id", widgetInfo.getExtendInfo(""));
        hashMap.put("navi_mid", widgetInfo.getExtendInfo(""));
        HomeStatHelper.statEvent("home_navigation_remove", hashMap);
        HashMap<String, String> buildEntryParams = buildEntryParams(widgetInfo, dataId, entryMid);
        buildEntryParams.put("delete_type", deleteType);
        StatAgent.statCustom(19999, HomePageStatKeys.NAVI_DELETE, buildEntryParams);
    }

    /**
     * Records whether an add succeeded; added becomes "1" or "0".
     */
    public static void statAddResult(String str, boolean added, String curFlag) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("", str);
        hashMap.put("add", added ? "1" : "0");
        hashMap.put("cur_flag", curFlag);
        StatAgent.statCustom(19999, HomePageStatKeys.NAVI_ADD_RESULT, hashMap);
    }

    /**
     * Same as statAddResult, with an extra failure_code.
     */
    public static void statAddFailure(String str, String failureCode, boolean added, String curFlag) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("", str);
        hashMap.put("failure_code", failureCode);
        hashMap.put("add", added ? "1" : "0");
        hashMap.put("cur_flag", curFlag);
        StatAgent.statCustom(19999, HomePageStatKeys.NAVI_ADD_FAILURE, hashMap);
    }

    /**
     * Package-level entry to statWidgetShow. widgetInfo must be non-null, because statWidgetShow
     * calls getUrl on it directly.
     */
    static void reportWidgetShow(WidgetInfo widgetInfo) {
        statWidgetShow(widgetInfo);
    }

    /**
     * Sends the show expose, tells a URL monitor of the exposure when one exists, and sends a CMS
     * display for source 3 widgets.
     */
    private static void statWidgetShow(WidgetInfo widgetInfo) {
        StatAgent.statExpose(HomePageStatKeys.WIDGET_SHOW, buildWidgetParams(widgetInfo));
        MonitorUrlProcessor observer = MonitorProcessorFactory.getInstance().getProcessor("home_navi", widgetInfo.getUrl());
        if (observer != null) {
            observer.onExposure(widgetInfo.getUrl());
        }
        CmsTrackBuilder cmsTrackBuilder = buildCmsData(widgetInfo);
        if (cmsTrackBuilder != null) {
            CMSStatHelper.statDisplay(cmsTrackBuilder, null);
        }
    }

    /**
     * Skips null widgets and widgets of type 1. Unlike statWidgetShow, it sends no monitor or CMS
     * event.
     */
    public static void statWidgetExpose(WidgetInfo widgetInfo) {
        if (widgetInfo == null || widgetInfo.getType() == 1) {
            return;
        }
        HashMap<String, String> buildWidgetParams = buildWidgetParams(widgetInfo);
        StatAgent.statExpose(HomePageStatKeys.WIDGET_EXPOSE, buildWidgetParams);
    }

    /**
     * Sends the cost once per markLoadStart, because the start time is cleared before posting and
     * a second call returns early. Example: a start at 5000 and a call at 5350 give cost_time
     * "350". The stat task runs on thread 2 after a 2000 ms delay.
     */
    public static void reportLoadCost() {
        if (loadStartTime == 0) {
            return;
        }
        HashMap hashMap = new HashMap();
        long currentTimeMillis = System.currentTimeMillis() - loadStartTime;
        loadStartTime = 0L;
        hashMap.put("cost_time", currentTimeMillis + "");
        ThreadManager.postDelayed(2, new LoaderFinishStat(hashMap), 2000L);
    }

    /**
     * Overwrites any earlier start, so only the latest start is measured. The start stat is posted
     * with an empty map after 2000 ms.
     */
    public static void markLoadStart() {
        loadStartTime = System.currentTimeMillis();
        HashMap hashMap = new HashMap();
        ThreadManager.postDelayed(2, new LoaderStartStat(hashMap), 2000L);
    }

    public static void statStatusCode(String statusCode) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("status_code", statusCode);
        StatAgent.statCustom(19999, HomePageStatKeys.STATUS_CODE, hashMap);
    }

    /**
     * Reports the modification both through NaviStat.statModify and as a custom stat of the entry
     * params plus modify_type.
     */
    public static void statModifyWidget(WidgetInfo widgetInfo, String modifyType, String dataId, String entryMid) {
        if (widgetInfo == null) {
            return;
        }
        HashMap<String, String> buildEntryParams = buildEntryParams(widgetInfo, dataId, entryMid);
        buildEntryParams.put("modify_type", modifyType);
        NaviStat.statModify(widgetInfo, dataId, entryMid, modifyType);
        StatAgent.statCustom(19999, HomePageStatKeys.NAVI_MODIFY, buildEntryParams);
    }
}
