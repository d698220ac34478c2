/*
 * Static entry points that let callers report CMS click, close and display events and set up
 * reporting, passing each call to the StatReporter singleton. Each event has three overloads: one
 * takes a prebuilt CmsTrackBuilder, one takes a data id with its CMSData, and one takes only a
 * data id and first looks up the data through CMSService.
 */
package com.uc.sdk.cms.ut;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;

import cmsdata.CmsTrackBuilder;

import java.util.HashMap;

public class CMSStatHelper {

    /**
     * Supplies extra key-value pairs that StatReporter merges into each builder-based event.
     * getRuntimeInfo is called once per such event, and a null map, or an entry with an empty key
     * or value, is skipped.
     */
    public interface RuntimeMonitor {
        HashMap<String, String> getRuntimeInfo();
    }

    /**
     * @param enable 是否开启debug埋点
     */
    public static void enableDebugStat(boolean enable) {
        // The flag gates only cost reports from reportCost and reportCostWithBusiness; click,
        // close, display and other events are sent whatever its value.
        StatReporter.getInstance().setDebugEnabled(enable);
    }

    public static void initRuntimeMonitor(RuntimeMonitor monitor) {
        StatReporter.getInstance().setRuntimeMonitor(monitor);
    }

    /**
     * 设置首帧时间
     *
     * @param firstDraw 首帧时间
     */
    public static void setFirstDrawTime(long firstDraw) {
        // A value of zero or less leaves sc_ft out of reports, because StatReporter derives
        // elapsed time only when the stored first-draw time is positive.
        StatReporter.getInstance().setFirstDrawTime(firstDraw);
    }

    /**
     * 尝试CMS item的点击事件
     *
     * @param builder builder
     */
    public static void statClick(@NonNull CmsTrackBuilder builder, HashMap<String, String> extraParams) {
        StatReporter.getInstance().statClick(builder, extraParams);
    }

    /**
     * 尝试CMS item的关闭事件
     *
     * @param builder builder
     */
    public static void statClose(@NonNull CmsTrackBuilder builder, HashMap<String, String> extraParams) {
        StatReporter.getInstance().statClose(builder, extraParams);
    }

    /**
     * 尝试CMS item的展现事件
     *
     * @param builder builder
     */
    public static void statDisplay(@NonNull CmsTrackBuilder builder, HashMap<String, String> extraParams) {
        StatReporter.getInstance().statDisplay(builder, extraParams);
    }

    /**
     * 尝试CMS item的点击事件
     *
     * @param dataId data-id
     * @param item   CMS item
     */
    public static void statClick(@NonNull String dataId, @NonNull CMSData item, HashMap<String, String> extraParams) {
        // Nothing is sent when dataId is empty or item is null.
        StatReporter.getInstance().statClickByData(dataId, item, extraParams);
    }

    /**
     * 尝试CMS item的关闭事件
     *
     * @param dataId data-id
     * @param item   CMS item
     */
    public static void statClose(@NonNull String dataId, @NonNull CMSData item, HashMap<String, String> extraParams) {
        StatReporter.getInstance().statCloseByData(dataId, item, extraParams);
    }

    /**
     * 尝试CMS item的展现事件
     *
     * @param dataId data-id
     * @param item   CMS item
     */
    public static void statDisplay(@NonNull String dataId, @NonNull CMSData item, HashMap<String, String> extraParams) {
        StatReporter.getInstance().statDisplayByData(dataId, item, extraParams);
    }

    /**
     * 尝试CMS item的点击事件
     *
     * @param dataId data-id
     */
    public static void statClick(@NonNull String dataId, HashMap<String, String> extraParams) {
        // If this lookup returns null, the event is dropped without any report, because
        // StatReporter needs a non-null item.
        CMSData data = CMSService.getInstance().getDataConfig(dataId, BaseCMSBizData.class);
        StatReporter.getInstance().statClickByData(dataId, data, extraParams);
    }

    /**
     * 尝试CMS item的关闭事件
     *
     * @param dataId data-id
     */
    public static void statClose(@NonNull String dataId, HashMap<String, String> extraParams) {
        CMSData data = CMSService.getInstance().getDataConfig(dataId, BaseCMSBizData.class);
        StatReporter.getInstance().statCloseByData(dataId, data, extraParams);
    }

    /**
     * 尝试CMS item的展现事件
     *
     * @param dataId data-id
     */
    public static void statDisplay(@NonNull String dataId, HashMap<String, String> extraParams) {
        CMSData data = CMSService.getInstance().getDataConfig(dataId, BaseCMSBizData.class);
        StatReporter.getInstance().statDisplayByData(dataId, data, extraParams);
    }
}
