/*
 * Holds lorverex collection settings in static fields: a channel prefix list, a full-collection
 * flag, a report type, a lazily parsed database limit config and a sensor reporting window. The
 * init method runs its body once per process. It restores the last saved values from prefs, or
 * built-in defaults, and registers a CMS listener whose updates go through updateFromData, which
 * replaces the fields and writes them back to prefs. getReportType calls init itself, while
 * getDbConfig and isSensorEnabled read CMS params or prefs directly and do not depend on init.
 */
package app.cyvaria;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.alrivik.business.stat.lorverex.model.ChannelPrefixWhiteList;
import com.alrivik.business.stat.lorverex.model.DBCMSConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import collectionutil.CollectionUtils;
import app.prefs2.PrefsUtil;

/**
 * Keeps the lorverex settings pushed from CMS and mirrors them into prefs, so the next start can
 * read them back before CMS delivers anything.
 */
public class LorveRexConfigManager {

    /**
     * Filled by splitting a pipe-separated string, and cleared and rebuilt on init and on each CMS
     * update.
     */
    private static List<String> channelPrefixes = new ArrayList<>();
    /**
     * 是否全量采集
     */
    private static boolean collectFully = false;
    private static long startTime = 0;//tchain引入时间

    private static DBCMSConfig dbConfig = null;

    private static String reportType = "drc";

    /**
     * Guards init so that only the first caller reads prefs and registers the CMS listener.
     */
    private static AtomicBoolean loaded = new AtomicBoolean(false);

    /**
     * Reads only the first biz item, and a null data or empty list leaves every field unchanged. A
     * null whitelist is saved as an empty string, so the next init restores an empty prefix list
     * rather than the built-in default.
     */
    static void updateFromData(CMSData data) {
        try {
            if (null == data || CollectionUtils.isEmpty(data.getBizDataList())) {
                return;
            }
            // Cleared before parsing so that a whitelist which is now empty leaves no stale
            // prefixes behind.
            channelPrefixes.clear();
            collectFully = ((ChannelPrefixWhiteList) data.getBizDataList().get(0)).isCollectFullyOn;
            reportType = ((ChannelPrefixWhiteList) data.getBizDataList().get(0)).reportType;
            if (TextUtils.isEmpty(reportType)) {
                reportType = "drc"; //默认drc
            }
            String chPrefixWhiteList = ((ChannelPrefixWhiteList) data.getBizDataList().get(0)).chPrefixWhiteList;
            PrefsUtil.putBoolean("cms_lorverex_is_collect_fully", collectFully);
            PrefsUtil.putString("cms_lorverex_report_type", reportType);
            PrefsUtil.putString("cms_lorverex_channel_prefix_white_string", TextUtils.isEmpty(chPrefixWhiteList) ? "" : chPrefixWhiteList);
            if (!TextUtils.isEmpty(chPrefixWhiteList)) {
                // Example: "a|b" gives the two prefixes a and b; the pipe is escaped because split
                // takes a regular expression.
                for (String prefix : chPrefixWhiteList.split("\\|")) {
                    channelPrefixes.add(prefix);
                }
            }
        } catch (Exception e) {
        }
    }

    public static void init() {
        if (!loaded.getAndSet(true)) {
            // The pref default here is true, while the field holds false until init has run.
            collectFully = PrefsUtil.getBoolean("cms_lorverex_is_collect_fully", true);
            reportType = PrefsUtil.getString("cms_lorverex_report_type", "drc"); //默认drc
            //读取默认缓存
            String prefixWhiteString = PrefsUtil.getString("cms_lorverex_channel_prefix_white_string", "kk@other_zcwkaic|kk@searchkklj_174|kk@other_yz_heisha|kk@other_zcwyeyu|kk@searchkkqc|kk@store_vivo_tuijian_ocpd_scj|kk@other_zcws|kk@store_oppo_ocpd_sousuo_mxhy_dcj|kk@other_zcwyijialingkklx7|kk@sembdbqthtlys|kk@other_zcwshuiyiyunkk|kk@store_oppo_ocpd_yxzs_scj|kk@other_zcwfeiyou|kk@sembdpinpai|kk@store_xiaomi_sd|kk@bingshan1|kk@store_guanwang_ot|kk@product_wangpan_share|kk@product_wangpan_other_zc|kk@store_oppo_ocpd_tt_mxhy_dcj|kk@quark_ad_and_jrtt_ss_sy_csj_r1_jx09_1|kk@quark_ad_and_jrtt_ss_sy_csj_r1_jx09_4|kk@quark_ad_and_ks_ys_cx_zz01_1|kk@quark_ad_and_gdt_ss_wfc_zdbw01_19|kk@quark_ad_andzz01_jrttmz|kk@quark_ad_and_jrtt_xj_zz_yf109_1");
            channelPrefixes.clear();
            if (!TextUtils.isEmpty(prefixWhiteString)) {
                for (String prefix : prefixWhiteString.split("\\|")) {
                    channelPrefixes.add(prefix);
                }
            }
            // Every CMS delivery for this key is routed to updateFromData; the isFstLoadCache flag
            // is not checked.
            CMSService.getInstance().addDataConfigListener("cms_lorverex_channel_prefix_white_list", false, new DataConfigListener<ChannelPrefixWhiteList>() {
                @Override
                public void onDataChanged(String key, CMSData<ChannelPrefixWhiteList> data, boolean isFstLoadCache) {
                    updateFromData(data);
                }
            });
        }
    }

    /**
     * Parsed on the first call and cached for the process, so later CMS changes are not seen.
     * Example: rowsLimit 1|700000|100000|300000 sets rowsLimitSwitch true, uoRows 700000,
     * eventRows 100000 and sensorRows 300000. With fewer than four parts only the two timeouts are
     * set, and a non-numeric row count throws, so the catch replaces the whole config with a fresh
     * DBCMSConfig.
     */
    public static DBCMSConfig getDbConfig() {
        if (null == dbConfig) {
            try {
                String params = CMSService.getInstance().getParamConfig("cms_lorverex_db_rows_limit", "{\"dbInsertTimeout\":1500,\"rowsLimit\":\"1|700000|100000|300000\",\"busyTimeout\":10000}");
                dbConfig = new DBCMSConfig();
                if (!TextUtils.isEmpty(params)) {
                    JSONObject paramsObject = new JSONObject(params);
                    dbConfig.dbInsertTimeout = paramsObject.optLong("dbInsertTimeout", 1500L);
                    dbConfig.busyTimeout = paramsObject.optLong("busyTimeout", 10000L);
                    String limits = paramsObject.optString("rowsLimit", "1|700000|100000|300000");
                    if (!TextUtils.isEmpty(limits)) {
                        String[] dbLimits = limits.split("\\|");
                        if (null != dbLimits && dbLimits.length >= 4) {
                            dbConfig.rowsLimitSwitch = "1".equals(dbLimits[0]);
                            dbConfig.uoRows = Long.valueOf(dbLimits[1]);
                            dbConfig.eventRows = Long.valueOf(dbLimits[2]);
                            dbConfig.sensorRows = Long.valueOf(dbLimits[3]);
                        }
                    }
                }
            } catch (Exception e) {
                dbConfig = new DBCMSConfig();
            }
        }
        return dbConfig;
    }

    /**
     * Calls init first so the value comes from prefs or CMS rather than from the field's initial
     * drc.
     */
    public static String getReportType() {
        init();
        return reportType;
    }

    /**
     * Sensor reporting is allowed only within a window of cms_lorverex_sensor_cycle days, 7 by
     * default, counted from the first time this method ran. The start time is persisted on that
     * first call.
     */
    public static boolean isSensorEnabled() {
        // When this switch pref is false the method returns false without reading or storing the
        // start time.
        boolean cmsSwitch = PrefsUtil.getBoolean("cms_lorverex_sensor_enable", true);
        boolean enable = false;
        if (cmsSwitch) {
            // Read from prefs once per process and then kept in the field.
            if (startTime == 0) {
                startTime = PrefsUtil.getLong("lorverex_start_time", 0L);
            }
            // No stored start yet, so this call fixes and persists the window start; for any
            // positive cycle, that first call falls inside the window.
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
                PrefsUtil.putLong("lorverex_start_time", startTime);
            }
            try {
                if (startTime != 0) {
                    long now = System.currentTimeMillis();
                    long limits = PrefsUtil.getLong("cms_lorverex_sensor_cycle", 7);
                    // The multiplication is done in long, so large cycles do not overflow int; the
                    // default 7 gives 7*24*60*60*1000 = 604,800,000 ms.
                    long daysLimits = limits * 24 * 60 * 60 * 1000;
                    // 在上线日期后一段时间限制上报，如果value=0,则不限制
                    enable = (0 == daysLimits || (now - startTime) < daysLimits);
                }
            } catch (Exception e) {

            }
        }
        return enable;
    }
}
