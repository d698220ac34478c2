/*
 * Reports user actions on the export management screens as statistics events. Each public method
 * builds a StatEvent from a fixed category, its own event name and a four-segment spm path. It
 * copies the export config's parameters through buildCommonParams and hands the event and map to
 * StatDelegate. The two exposure events (confirm dialog shown, folder page shown) go through
 * trackWithMap, and every click event goes through trackBySpan. No method keeps state, so the
 * reporters can be called in any order and any number of times.
 */
package app.meltabex.stats;

import androidx.annotation.NonNull;

import java.util.HashMap;

import file.export.ExportConfig;

import app.stat4.SpmUtils;
import app.stat4.StatDelegate;
import app.stat4.StatEvent;

public class MeltaBexStats {

    /**
     * 导出管理tab-更多配置-所有pic的开关
     */
    public static void reportAllPegClick(ExportConfig config, boolean isOn) {
        StatEvent statEvent = StatEvent.create("quark_scan_king", "localfile_all_peg_click",
                SpmUtils.joinWithDots("visual", "scan_king", "all_peg", "click"));
        // The common parameters are built first, so the all_peg_state value put next replaces any
        // value of that key carried in the config.
        HashMap<String, String> comParams = buildCommonParams(config);
        // isOn true is reported as "on" and false as "off"; no other value is possible.
        comParams.put("all_peg_state", isOn ? "on" : "off");
        StatDelegate.trackBySpan(statEvent, comParams);
    }

    /**
     * 导出管理tab-导出管理页-点击“删除”
     */
    public static void reportDeleteClick(ExportConfig config) {
        StatEvent statEvent = StatEvent.create("quark_scan_king", "localfile_manage_delete_click",
                SpmUtils.joinWithDots("visual", "scan_king", "delete", "click"));
        HashMap<String, String> comParams = buildCommonParams(config);
        StatDelegate.trackBySpan(statEvent, comParams);
    }

    /**
     * 导出管理tab-地址列表页-“本地路径”页点击量
     */
    public static void reportLocalRouteClick(ExportConfig config) {
        StatEvent statEvent = StatEvent.create("quark_scan_king", "folderlist_local_route_click",
                SpmUtils.joinWithDots("visual", "scan_king", "folderlist_local_route", "click"));
        HashMap<String, String> comParams = buildCommonParams(config);
        StatDelegate.trackBySpan(statEvent, comParams);
    }

    /**
     * 导出管理-二次确认弹窗的曝光量
     */
    public static void reportSecondaryConfirmShow(ExportConfig config) {
        StatEvent statEvent = StatEvent.create("quark_scan_king", "localfile_secondaryconfirm_show",
                SpmUtils.joinWithDots("visual", "scan_king", "secondaryconfirm", "show"));
        HashMap<String, String> comParams = buildCommonParams(config);
        // Exposure events use trackWithMap, unlike the click reporters in this class, which all
        // use trackBySpan.
        StatDelegate.trackWithMap(statEvent, comParams);
    }

    /**
     * 导出管理tab-导出管理页-二次确认弹窗-点击“删除”
     */
    public static void reportSecondaryConfirmDeleteClick(ExportConfig config) {
        StatEvent statEvent = StatEvent.create("quark_scan_king", "localfile_secondaryconfirm_delete_click",
                SpmUtils.joinWithDots("visual", "scan_king", "secondaryconfirm_delete", "click"));
        HashMap<String, String> comParams = buildCommonParams(config);
        StatDelegate.trackBySpan(statEvent, comParams);
    }

    /**
     * 导出管理tab-地址列表页-“勾选后存哪里”页面曝光量
     */
    public static void reportFolderPageShow(ExportConfig config) {
        StatEvent statEvent = StatEvent.create("quark_scan_king", "folderlist_local_page_show",
                SpmUtils.joinWithDots("visual", "scan_king", "folderlist_page", "show"));
        HashMap<String, String> comParams = buildCommonParams(config);
        // Like the dialog exposure above, this page exposure goes through trackWithMap rather than
        // trackBySpan.
        StatDelegate.trackWithMap(statEvent, comParams);
    }

    /**
     * 导出管理tab-扫描管理页-“勾选后存哪里”页面点击量
     */
    public static void reportFolderPageClick(ExportConfig config) {
        StatEvent statEvent = StatEvent.create("quark_scan_king", "folderlist_local_page_click",
                SpmUtils.joinWithDots("visual", "scan_king", "folderlist_page", "click"));
        HashMap<String, String> comParams = buildCommonParams(config);
        StatDelegate.trackBySpan(statEvent, comParams);
    }

    /**
     * 导出管理tab-扫描管理页-点击“取消”
     */
    public static void reportCancelClick(ExportConfig config) {
        StatEvent statEvent = StatEvent.create("quark_scan_king", "localfile_manage_cancel_click",
                SpmUtils.joinWithDots("visual", "scan_king", "cancel", "click"));
        HashMap<String, String> comParams = buildCommonParams(config);
        StatDelegate.trackBySpan(statEvent, comParams);
    }

    /**
     * 导出管理tab-扫描管理页-二次确认弹窗-点击“取消”
     */
    public static void reportSecondaryConfirmCancelClick(ExportConfig config) {
        StatEvent statEvent = StatEvent.create("quark_scan_king", "localfile_secondaryconfirm_cancel_click",
                SpmUtils.joinWithDots("visual", "scan_king", "secondaryconfirm_cancel", "click"));
        HashMap<String, String> comParams = buildCommonParams(config);
        StatDelegate.trackBySpan(statEvent, comParams);
    }


    /**
     * 构造common公参
     *
     * @param config config信息
     */
    private static HashMap<String, String> buildCommonParams(@NonNull ExportConfig config) {
        // Copying into a new HashMap keeps the keys added here and by callers out of the config's
        // own map. config must be non-null, and getParams must return a non-null map, or the copy
        // constructor throws NullPointerException.
        HashMap<String, String> comParams = new HashMap<>(config.getParams());
        // The fixed keys are put after the copy, so they override ev_ct or entry values from the
        // config; for example, a config entry of "share" is still reported as "default".
        comParams.put("ev_ct", "visual");
        comParams.put("entry", "default");
        return comParams;
    }

}
