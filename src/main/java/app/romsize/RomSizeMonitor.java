/*
 * Runs a storage size scan through StorageReporter and turns its callbacks into statistics events
 * and a custom crash log. reportRomSize builds the scan limits from a configuration that getConfig
 * parses from CMS once and caches in a static field. It also decides whether a detailed trace may
 * be sent, then registers a listener and starts the app size report. The directory callback builds
 * the crash log from the largest child directories, and the app size callback forwards the sizes
 * as one event. Two preference timestamps track the last report and the last trace.
 */
package app.romsize;

import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.pathtag.PathTagUtil;
import app.prefs2.PrefsUtil;
import runtime.AppRuntimeState;
import app.stat4.StatEvent;
import app.storage4.DirectorySizer;
import app.storage4.StorageReporter;
import app.util5.StringUtils2;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.CMSService;
import com.alrivik.base.romsizemonitor.RomSizeMonitorPelreTo;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import window.switchlog.CrashLogBuilder;

public class RomSizeMonitor {
    /**
     * Stays null until the first getConfig call and is reused afterwards.
     */
    private static RomSizeMonitorPelreTo config;

    /**
     * isUserFeedback selects the feedback threshold instead of the startup threshold, and it is
     * also written into a crash log header.
     */
    public static void reportRomSize(final boolean isUserFeedback) {
        RomSizeMonitorPelreTo romSizeConfig = getConfig();
        StorageReporter.ReportConfig reportConfig = new StorageReporter.ReportConfig();
        if (isUserFeedback) {
            reportConfig.thresholdBytes = romSizeConfig.userFeedbackDataSize;
        } else {
            reportConfig.thresholdBytes = romSizeConfig.startupReportDataSize;
        }
        reportConfig.topCount = romSizeConfig.topDirCount;
        reportConfig.maxReportItems = romSizeConfig.printDirCount;
        reportConfig.maxDepth = romSizeConfig.dirDeep;
        reportConfig.subTopCount = romSizeConfig.printDirMaxItem;
        RomSizeMonitorPelreTo config2 = getConfig();
        // Tracing is enabled only when more than reportTraceDurationHour hours have passed since
        // the last trace; with 24 the gap must exceed 86400000 ms. A first run reads 0 as the last
        // time, so tracing is enabled.
        reportConfig.enabled = System.currentTimeMillis() - PrefsUtil.getLong("rom_size_monitor_last_report_trace_time", 0L) > config2.reportTraceDurationHour * 3600000L;
        // The report time is written on every call, while the trace time is written only when the
        // directory callback runs.
        PrefsUtil.putLong("rom_size_monitor_last_report_time", System.currentTimeMillis());
        StorageReporter.init(AppContextHolder.getContext(), reportConfig, new StorageReporter.ReportListener() {
            @Override
            public void onTopDirectoriesReported(Map<String, Long> largestChildSizeMap, Map<String, String> dataSizeMap, String startupPerfForTrace) {
                PrefsUtil.putLong("rom_size_monitor_last_report_trace_time", System.currentTimeMillis());
                Objects.toString(largestChildSizeMap);
                Objects.toString(dataSizeMap);
                // Nothing is logged when the map is null or empty.
                if (largestChildSizeMap != null && largestChildSizeMap.size() > 0) {
                    String maxDirPath = "";
                    long maxDirSize = 0;
                    Iterator<Map.Entry<String, Long>> it = largestChildSizeMap.entrySet().iterator();
                    // Picks the first entry, in the map's iteration order, whose path ends with
                    // neither /files nor /cache as the log title and size; if every path ends with
                    // one of them, the title stays empty and the size stays 0.
                    while (true) {
                        if (it.hasNext()) {
                            Map.Entry<String, Long> next2 = it.next();
                            if (!next2.getKey().endsWith("/files") && !next2.getKey().endsWith("/cache")) {
                                maxDirPath = next2.getKey();
                                maxDirSize = next2.getValue().longValue();
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    CrashLogBuilder logBuilder = new CrashLogBuilder("rom_size_monitor");
                    logBuilder.setTitle(maxDirPath);
                    logBuilder.setTag(PathTagUtil.tagOf(maxDirPath, true));
                    logBuilder.setImmediate(true);
                    StringBuilder dataSizeMapStrBuilder = new StringBuilder();
                    if (dataSizeMap != null && dataSizeMap.size() > 0) {
                        for (Map.Entry<String, String> next22 : dataSizeMap.entrySet()) {
                            dataSizeMapStrBuilder.append(next22.getKey()).append("=").append(next22.getValue()).append("\n");
                        }
                        String dataSizeString = dataSizeMap.get("data_size");
                        if (!TextUtils.isEmpty(dataSizeString)) {
                            logBuilder.putHeader("wl_data_size", dataSizeString);
                        }
                    }
                    logBuilder.appendBody(dataSizeMapStrBuilder.toString());
                    StringBuilder traceString = new StringBuilder();
                    int i = 0;
                    // Every entry goes into the trace body, but only the first ten with a
                    // non-empty path also become a statistics event; the counter still advances
                    // for empty paths.
                    for (Map.Entry<String, Long> next3 : largestChildSizeMap.entrySet()) {
                        String path = next3.getKey();
                        String sizeText = DirectorySizer.formatMegabytes(next3.getValue().longValue());
                        traceString.append(path).append("=").append(sizeText).append("\n");
                        if (i < 10 && !TextUtils.isEmpty(path)) {
                            HashMap<String, String> statMap = new HashMap<>();
                            // The package name is removed from the path before it is reported.
                            statMap.put("file_path", path.replace("com.bririlin.browser", ""));
                            statMap.put("file_size", sizeText);
                            statMap.put("", "file_size");
                            StatAgent.onEvent(19999, StatEvent.create("", "rom_size_perf", (String) null), statMap);
                        }
                        i++;
                    }
                    logBuilder.appendBody(traceString.toString());
                    if (!TextUtils.isEmpty(startupPerfForTrace)) {
                        logBuilder.appendBody(startupPerfForTrace);
                    }
                    // Integer division by 1048576 gives whole megabytes, so 5767168 bytes report
                    // as 5.
                    logBuilder.putHeader("wl_dir_size", String.valueOf(maxDirSize / 1048576));
                    // Whole days since install, truncated, so 2.9 days report as 2.
                    logBuilder.putHeader("wl_installed_day", String.valueOf((System.currentTimeMillis() - StringUtils2.toLong(AppRuntimeState.getInstallTimeText())) / 86400000));
                    logBuilder.putHeader("wk_romsize_from_feedback", isUserFeedback ? "true" : "false");
                    CrashSDKWrapper.generateCustomLogAsync(logBuilder.build());
                }
            }

            @Override
            public void onAppSizeReported(Map<String, String> extra) {
                HashMap<String, String> statMap = new HashMap<>(12);
                if (extra != null) {
                    statMap.putAll(extra);
                }
                // Seconds since install, put after the extra entries so it replaces any
                // installed_t value they carried.
                statMap.put("installed_t", String.valueOf((System.currentTimeMillis() - StringUtils2.toLong(AppRuntimeState.getInstallTimeText())) / 1000));
                statMap.put("", "app_size");
                StatAgent.onEvent(19999, StatEvent.create("", "rom_size_perf", (String) null), statMap);
            }
        });
        // Called after init has received the scan configuration and the listener above.
        StorageReporter.reportAppSize();
    }

    public static RomSizeMonitorPelreTo getConfig() {
        // Parses the CMS value only on the first call; the default JSON sets startupSampleRate to
        // 0 and userFeedbackSampleRate to 1. Any exception while parsing falls back to a
        // default-constructed configuration.
        if (config == null) {
            String s_config = CMSService.getInstance().getParamConfig("cms_rom_size_monitor_config", "{\"startupSampleRate\":" + 0 + ",\"userFeedbackSampleRate\":" + 1 + "}");
            try {
                config = JSON.parseObject(s_config, RomSizeMonitorPelreTo.class);
            } catch (Exception error) {
                config = new RomSizeMonitorPelreTo();
            }
            Objects.toString(config);
        }
        return config;
    }
}
