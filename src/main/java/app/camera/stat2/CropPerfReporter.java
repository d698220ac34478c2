/*
 * Collects timestamps across one crop photo session in public static fields and reports them as
 * performance events. reset starts a session by clearing the times and flags and setting
 * enterCropTime and sessionId to now. Callers then fill the other time fields, for instance
 * through markTimeIfUnset, and call reportOpenUrl, reportPreview2 and reportExport. Each report
 * fires at most once per session, guarded by its flag and by a positive enterCropTime. Each builds
 * its map on a background thread from the scene parameters copied in by captureCropInfo, plus raw
 * times and derived durations. The fields are read when the task runs, so a later change may
 * appear in that report.
 */
package app.camera.stat2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.crop.CropRequest;
import com.alrivik.feature.study.edit.crop.CropSessionContext;
import com.ucweb.common.util.thread.ThreadManager;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;

/**
 * 划词性能埋点统计
 */
public class CropPerfReporter {

    /**
     * Set only by reset, as the string form of the same millisecond value stored in enterCropTime.
     */
    public static String sessionId;
    /**
     * Zero means no session is active. The mark and report methods act only when this is positive.
     */
    public static long enterCropTime = 0;       // 进入划词拍照页
    public static long pushCropTime = 0;        // 推送/ tab 切换到划词拍照页
    public static long clickCropTime = 0;       // 点击划词入口
    public static long openUrlTime = 0;         // 首次 openUrl 调用
    public static long preview2Time = 0;        // 进入 preview2 页面
    public static long clickExpTime = 0;        // 点击导出按钮
    public static long exportFinishTime = 0;    // 导出完成

    /**
     * Once-per-session flags for the three reports. Each is set before its background task is
     * queued, so a repeat call in the same session does nothing, even if the first task threw.
     */
    private static boolean openUrlReported = false;
    private static boolean preview2Reported = false;
    private static boolean exportReported = false;

    // 公共参数
    public static String bizName;
    public static String subTab;
    public static String from;
    public static String entry;
    public static String source;
    public static String editType;
    public static String funcSource;
    public static int rotate = 0;
    public static int picCount = 0;

    /**
     * Copies request fields into the shared scene parameters. pic_count changes only for a
     * CropSessionContext whose task and image list are non-null; otherwise the earlier value is
     * kept.
     */
    public static void captureCropInfo(@NonNull CropRequest cropInfo) {
        if (cropInfo != null) {
            bizName    = cropInfo.getOriginalPath();
            subTab     = cropInfo.getSubtitle();
            from       = cropInfo.getHint();
            entry      = cropInfo.getTitle();
            source     = cropInfo.getFileName();
            editType   = cropInfo.getSavePath();
            funcSource = cropInfo.getPageName();
            rotate     = cropInfo.getMode();

            if (cropInfo instanceof CropSessionContext) {
                CropSessionContext ctx = (CropSessionContext) cropInfo;
                if (ctx.getCropTask() != null && ctx.getCropTask().getImageList() != null) {
                    picCount = ctx.getCropTask().getImageList().size();
                }
            }
        }
    }

    /**
     * Returns the current time only while a session is active and the value is still 0, so the
     * first mark wins and a field already set is returned unchanged. Before reset, 0 stays 0.
     * Callers must assign the result back to the field.
     */
    public static long markTimeIfUnset(long currentValue, String eventName) {
        if (enterCropTime > 0 && currentValue == 0) {
            if (!TextUtils.isEmpty(eventName + " mark")) {
                Thread.currentThread().getName();
            }
            return System.currentTimeMillis();
        }
        return currentValue;
    }

    /**
     * Works like markTimeIfUnset, but only for the event name word_restore_1. Any other name,
     * including null, returns currentValue unchanged.
     */
    public static long recordTime(String eventName, long currentValue, String extra) {
        if (TextUtils.equals(eventName, "word_restore_1") && enterCropTime > 0 && currentValue == 0) {
            if (!TextUtils.isEmpty(extra + " mark")) {
                Thread.currentThread().getName();
            }
            return System.currentTimeMillis();
        }
        return currentValue;
    }

    /**
     * Clears the times, the report flags, the string scene parameters and rotate before a new
     * session.
     */
    public static void reset() {
        enterCropTime = 0;
        pushCropTime = 0;
        clickCropTime = 0;
        openUrlTime = 0;
        preview2Time = 0;
        clickExpTime = 0;
        exportFinishTime = 0;
        openUrlReported = false;
        preview2Reported = false;
        exportReported = false;

        // 重置公共参数场景标识
        bizName = null;
        subTab = null;
        from = null;
        entry = null;
        source = null;
        editType = null;
        funcSource = null;
        rotate = 0;

        // Also starts the new session. enterCropTime gets the current time in the same expression
        // that sets sessionId, so the two always hold the same value.
        sessionId = String.valueOf(enterCropTime = System.currentTimeMillis());
    }

    /**
     * Holds the keys shared by all three reports. Unset scene values are put as null, while rotate
     * and pic_count are always numeric strings.
     */
    private static HashMap<String, String> buildBaseParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("biz_name", bizName);
        params.put("sub_tab", subTab);
        params.put("from", from);
        params.put("entry", entry);
        params.put("source", source);
        params.put("edit_type", editType);
        params.put("func_source", funcSource);
        params.put("rotate", String.valueOf(rotate));
        params.put("pic_count", String.valueOf(picCount));
        return params;
    }

    /**
     * 导出完成上报
     */
    public static void reportExport() {
        // The export report fires at most once per session, and never before reset has set
        // enterCropTime.
        if (enterCropTime > 0 && !exportReported) {
            exportReported = true;
            ThreadManager.runOnBackground(() -> {
                // Any exception while building or sending is swallowed, and the flag stays set, so
                // the report is not retried in this session.
                try {
                    HashMap<String, String> params = buildBaseParams();
                    params.put("enter_crop_t", String.valueOf(enterCropTime));
                    params.put("push_crop_t", String.valueOf(pushCropTime));
                    params.put("click_crop_t", String.valueOf(clickCropTime));
                    params.put("open_url_t", String.valueOf(openUrlTime));
                    params.put("preview_t2_t", String.valueOf(preview2Time));
                    params.put("click_exp_t", String.valueOf(clickExpTime));
                    params.put("exp_fin_t", String.valueOf(exportFinishTime));
                    // Each duration is the difference of two raw times; for example, enter 1000
                    // and push 1250 give crop_window_c 250. A step still at 0 gives a negative
                    // value, such as -1000 here.
                    params.put("crop_window_c", String.valueOf(pushCropTime - enterCropTime));
                    params.put("click_crop_c", String.valueOf(clickCropTime - enterCropTime));
                    params.put("fir_ocr_c", String.valueOf(openUrlTime - clickCropTime));
                    params.put("preview_t2_c", String.valueOf(preview2Time - openUrlTime));
                    params.put("export_c", String.valueOf(exportFinishTime - clickExpTime));
                    // Uses the category camera_perf and an spm built from three "0" parts; only
                    // the event name tells the three reports apart.
                    StatAgent.onEvent(19999, StatEvent.createWithCategory("", "camera_word_perf_export", SpmUtils.withPrefixAndTwoParts("0", "0", "0"), "camera_perf"), params);
                } catch (Exception e) {
                    // ignore
                }
            });
        }
    }

    /**
     * 首次 openUrl 完成上报
     */
    public static void reportOpenUrl() {
        // Sends the times up to the first openUrl and the durations derived from them; later steps
        // are left out.
        if (enterCropTime > 0 && !openUrlReported) {
            openUrlReported = true;
            ThreadManager.runOnBackground(() -> {
                try {
                    HashMap<String, String> params = buildBaseParams();
                    params.put("enter_crop_t", String.valueOf(enterCropTime));
                    params.put("push_crop_t", String.valueOf(pushCropTime));
                    params.put("click_crop_t", String.valueOf(clickCropTime));
                    params.put("open_url_t", String.valueOf(openUrlTime));
                    params.put("crop_window_c", String.valueOf(pushCropTime - enterCropTime));
                    params.put("click_crop_c", String.valueOf(clickCropTime - enterCropTime));
                    params.put("fir_ocr_c", String.valueOf(openUrlTime - clickCropTime));
                    StatAgent.onEvent(19999, StatEvent.createWithCategory("", "camera_word_perf_openurl", SpmUtils.withPrefixAndTwoParts("0", "0", "0"), "camera_perf"), params);
                } catch (Exception e) {
                    // ignore
                }
            });
        }
    }

    /**
     * 进入 preview2 完成上报
     */
    public static void reportPreview2() {
        // Adds the preview2 time and its gap from openUrl to the openUrl payload. For example,
        // openUrl 1800 and preview2 2300 give preview_t2_c 500.
        if (enterCropTime > 0 && !preview2Reported) {
            preview2Reported = true;
            ThreadManager.runOnBackground(() -> {
                try {
                    HashMap<String, String> params = buildBaseParams();
                    params.put("enter_crop_t", String.valueOf(enterCropTime));
                    params.put("push_crop_t", String.valueOf(pushCropTime));
                    params.put("click_crop_t", String.valueOf(clickCropTime));
                    params.put("open_url_t", String.valueOf(openUrlTime));
                    params.put("preview_t2_t", String.valueOf(preview2Time));
                    params.put("crop_window_c", String.valueOf(pushCropTime - enterCropTime));
                    params.put("click_crop_c", String.valueOf(clickCropTime - enterCropTime));
                    params.put("fir_ocr_c", String.valueOf(openUrlTime - clickCropTime));
                    params.put("preview_t2_c", String.valueOf(preview2Time - openUrlTime));
                    StatAgent.onEvent(19999, StatEvent.createWithCategory("", "camera_word_perf_prevt2", SpmUtils.withPrefixAndTwoParts("0", "0", "0"), "camera_perf"), params);
                } catch (Exception e) {
                    // ignore
                }
            });
        }
    }
}
