/*
 * Collects one page's Compass statistics into StatsData values and uploads them in a task posted
 * to TaskRunner. Callers feed data through recordT1, recordT2, recordWpk and setCompassInfo.
 * commit posts commitStats, which, under the instance lock, merges compassInfo and wpkInfo into
 * values. If a cfg value is present, it then uploads copies to the cmpdashboard channel (when the
 * switch and sampling allow) and to the registered IHAStatHandler under the cm tag (when a bid is
 * known). Only a valid record is cleared afterwards; an invalid one keeps everything for a later
 * commit.
 */
package com.uc.compass.stat;

import android.text.TextUtils;

import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;
import com.uc.compass.base.sampling.StatSampling;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.export.extension.stat.WpkStatHandler;
import com.uc.compass.export.module.IHAStatHandler;
import com.uc.compass.service.ModuleServices;

import java.util.HashMap;
import java.util.Map;

public class CompassStats extends StatsData {
    private static final String TAG = "CompassStats";

    /**
     * Both maps are merged into values only at commit time, so any changes made before commitStats
     * runs are still included.
     */
    private Map<String, String> compassInfo;
    private Map<String, String> wpkInfo;

    // 上报数据加锁
    private Object lock = new Object();

    public CompassStats() {
        super();
    }

    public String getUrl() {
        // Returns null when the inherited values map has not been created.
        return values != null? values.get(Keys.URL) : null;
    }

    public void commit() {
        // Only queues the work; the data is read whenever TaskRunner runs commitStats, not at the
        // time of this call.
        TaskRunner.postTask(() -> commitStats(CompassStats.this));
    }

    public static void commitStats(CompassStats sData) {
        synchronized (sData.lock) {
            // The merge happens before the validity check, so even a record without cfg gains
            // these entries.
            if (sData.compassInfo != null) sData.record(sData.compassInfo);
            if (sData.wpkInfo != null) sData.record(sData.wpkInfo);

            if (sData.isValid()) {
                Map<String, String> data = sData.getValues();
                String bid = null, frmId = null;
                if (sData.wpkInfo != null) {
                    bid = sData.wpkInfo.get(Keys.WPK_BID);
                }

                if (sData.wpkInfo != null) {
                    frmId = sData.wpkInfo.get(Keys.FRAME_ID);
                }

                // 只有开关打开，而且通过采样，才会上报
                if (Settings.getInstance().getBoolean("cms_compass_ha_stat_wa") &&
                        StatSampling.getInstance().shouldSample("cmpdashboard")) {
                    // Uploading a copy means the clear further down cannot change data that has
                    // already been handed off.
                    HashMap<String, String> copy = new HashMap<>();
                    copy.putAll(data);
                    upload("cmpdashboard", copy);
                }

                // 将Compass的统计数据按规则单独上报
                String bidValue = sData.wpkInfo != null ? sData.wpkInfo.get(Keys.WPK_BID):null;
                // A missing bid only logs: the cm upload below is skipped, but the record is still
                // cleared.
                if (TextUtils.isEmpty(bidValue)) {
                    Log.w(TAG, "commit stat error, bid null, data=" + data);
                }

                IHAStatHandler statHandler = ModuleServices.get(IHAStatHandler.class);
                if (statHandler != null &&
                        !TextUtils.isEmpty(bidValue) &&
                        statHandler.shouldSample("cm", bidValue, 100.0)) {
                    HashMap<String, String> copy = new HashMap<>();
                    copy.putAll(data);
                    // frmid is read from wpkInfo, which is still set here because it is nulled
                    // only after both uploads.
                    statHandler.logJson("cm", copy, "cm", sData.wpkInfo.get(Keys.FRAME_ID));
                }

                // Clearing happens only on the valid path, so an invalid record keeps its values
                // and info maps until a later commit.
                sData.getValues().clear();
                sData.getTimes().clear();

                sData.compassInfo = null;
                sData.wpkInfo = null;
            }
        }
    }

    // 只有配置生效才会统计
    public boolean isValid() {
        // Any value under cfg, even an empty one, makes the record count.
        return getValues().containsKey(Keys.LIST_CONFIG);
    }

    public String getValue(String key) {
        return getValues().get(key);
    }

    public void recordT1(Map<String, String> slaveValues) {
        if (slaveValues == null) {
            return;
        }
        // mrver is written both as mrver and as bdver.
        String mct = slaveValues.get(Keys.MAIN_RESOURCE_CACHE_TYPE);
        String mrver = slaveValues.get(Keys.MAIN_RESOURCE_VER);
        // bdver暂时和mrver一样
        record(Keys.MAIN_RESOURCE_CACHE_TYPE, mct);
        record(Keys.MAIN_RESOURCE_VER, mrver);
        record(Keys.BUNDLE_VER, mrver);
        record(Keys.BIZ_VISITED_TIMES, slaveValues.get("bv"));
        // fp 为空时记为0
        String fp = slaveValues.get("fp");
        if (TextUtils.isEmpty(fp)) {
            fp = "0";
        }
        record(Keys.FIRST_VISIT, fp);
        record(Keys.FRAME_LOAD_TYPE, slaveValues.get("frameloadtype"));
        record(Keys.PRERENDER_OPTION, slaveValues.get("prerenderoption"));
        record(Keys.PRERENDER_TYPE, slaveValues.get("prerendertype"));
        // Also copies any wpk- prefixed entries from the same map into wpkInfo.
        recordWpk(slaveValues);
    }

    public void recordT2(Map<String, String> slaveValues) {
        if (slaveValues == null) {
            return;
        }
        record("t0", slaveValues.get("t0"));
        record("t1", slaveValues.get("t1"));
        record("t3", slaveValues.get("t3"));
        // fixing_offset takes precedence; t2_offset is used only when fixing_offset is null or
        // empty.
        String offset = slaveValues.get("fixing_offset");
        String t2 = slaveValues.get("t2");
        if (TextUtils.isEmpty(offset)) {
            offset = slaveValues.get("t2_offset");
        }
        if (offset != null) {
            try {
                int offsetInt = Integer.parseInt(offset);
                // For example, t2 "120.5" with offset "-20" gives "100.5". An offset of "-200"
                // would give -79.5, so t2 stays "120.5". A non-integer offset or a non-numeric t2
                // leaves t2 unchanged.
                double t2Negative = Double.parseDouble(t2) + offsetInt;
                if (t2Negative >=0) {
                    t2 = String.valueOf(t2Negative);
                }
            } catch (NumberFormatException e) {
            }
        }

        record("t2", t2);

    }

    public void recordWpk(Map<String, String> slaveValues) {
        if (slaveValues == null) {
            return;
        }
        // Created lazily, wpkInfo accumulates across calls until commitStats nulls it after a
        // valid commit.
        if (wpkInfo == null) {
            wpkInfo = new HashMap<>();
        }
        for (Map.Entry<String, String> entry: slaveValues.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            if (key == null) {
                continue;
            }

            if (key.startsWith("wpk-")) {
                // The prefix is stripped, e.g. "wpk-bid" is stored as "bid", which is the key
                // commitStats reads. Null values are kept.
                wpkInfo.put(key.substring(4), value);
            }
        }
    }

    public void updateCompassInfo(Map<String, String> compassInfo) {
        // Does nothing until setCompassInfo has supplied a map; after that, the supplied map
        // itself is modified.
        if (this.compassInfo == null) return;
        this.compassInfo.putAll(compassInfo);
    }

    public void setCompassInfo(Map<String, String> compassInfo) {
        // The caller's map is stored by reference, so later changes from either side show up at
        // commit.
        this.compassInfo = compassInfo;
    }

    public void record(Map<String, String> values) {
        if (values == null) {
            return;
        }
        for (Map.Entry<String, String> entry: values.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            record(key, value);
        }
    }

    /**
     * Short field names used in values. recordT1 maps incoming keys onto several of them, and
     * commitStats reads WPK_BID, FRAME_ID and LIST_CONFIG.
     */
    public interface Keys {
        // Bundle名称
        String NAME = "bdname";
        // 当前使用的Bundle的版本
        String BUNDLE_VER = "bdver";
        // 配置中的Bundle版本
        String CONFIG_BUNDLE_VER = "cbdver";
        // 当前Bundle的状态
        String BUNDLE_STATE = "bdstate";
        // Manifest版本
        String MANIFEST_VER = "mver";
        // 当前Manifest的状态
        String MANIFEST_STATE = "mstate";
        // Wpk的Bizid
        String WPK_BID = "bid";
        // 主要资源的版本
        String MAIN_RESOURCE_VER = "mrver";
        // 当前统计的URL记录
        String URL = "url";
        // 统计配置信息
        String LIST_CONFIG = "cfg";
        // 是否带有Bundle
        String WITH_BUNDLE = "wb";
        // 命中的Manifest
        String HIT_MANIFEST = "hitm";
        // 是否带有Manifest
        String WITH_MANIFEST = "wm";
        // 页面FrmId
        String FRAME_ID = "frmid";
        // 预拉取配置
        String PREFETCH_CONFIG = "pfetch";
        // url访问次数
        String VISITED_TIMES = "vt";
        // 是否命中预拉取缓存
        String HIT_PREFETCH = "pfetch_hit";
        // 子资源命中
        String HIT_SUB_RES = "sres_hit";
        // 子资源命中次数
        String HIT_SUB_RES_COUNT = "sres";
        // 匹配到Bundle的URL规则数量
        String MATCH_URLS_COUNT = "mdu";
        // 第三方子资源数量
        String HIT_SUB_RES_3P_COUNT = "osres";
        // 业务访问计数
        String BIZ_VISITED_TIMES = "bv";
        // 主要资源缓存类型
        String MAIN_RESOURCE_CACHE_TYPE = "mct";
        // 视图加载类型
        String FRAME_LOAD_TYPE = "flt";
        // 首次访问
        String FIRST_VISIT = "fp";
        // 首次安装
        String FIRST_INSTALL = "fi";

        // 预渲染策略
        String PRERENDER_OPTION = "pro";

        // 预渲染结果
        String PRERENDER_TYPE = "pt";
    }

    public void logJsonToCore() {
        // Needs a frmid delivered through recordWpk; without one, nothing is logged.
        String frmId = wpkInfo != null ? wpkInfo.get(Keys.FRAME_ID) : null;
        if (TextUtils.isEmpty(frmId)) return;

        IHAStatHandler statHandler = ModuleServices.get(IHAStatHandler.class);
        // Only a WpkStatHandler gets this call; other registered handlers, or no handler at all,
        // mean nothing is logged.
        if (statHandler instanceof WpkStatHandler) {
            ((WpkStatHandler) statHandler).logJsonToCore("t1t3detail", frmId, this.compassInfo);
        }
    }
}
