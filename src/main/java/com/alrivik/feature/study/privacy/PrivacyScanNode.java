/*
 * Runs the privacy-mode scan algorithm as one node of an image processing flow. processInner turns
 * a cached image entry into a bitmap and builds an argument map for the "scan_file_flow"
 * algorithm. It records stats and hands the rest of the work, including the final callback, to a
 * PrivacyScanCompleteConsumer subscribed to the engine config. A decode failure ends the node at
 * once with a false result. The static helpers take a result map and forward parts of it to
 * PrivacyStatReporter and to the node's stat info.
 */
package com.alrivik.feature.study.privacy;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.PaperImageTypeNames;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessStatInfo;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.model.SettingFlags;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.utils.ProImageUtils;

import app.paper.edit.PaperPageDetail;
import fps.DevicePerformance;
import scan.wama.WalleHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 将隐私模式扫描算法用作流程节点
 */
public class PrivacyScanNode<Global extends PaperPageDetail> extends IProcessNode {

    /**
     * PaperImageType value fixed at construction; it is sent to the algorithm as "filter_type" and
     * recorded in stats by its readable name.
     */
    private int filterType;

    public PrivacyScanNode(@PaperImageType int filterType) {
        // The name given to the base class is the same tag that reportLog uses for its log line.
        super("PrivacyScanFlow");
        this.filterType = filterType;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        // Input must be a CacheItem.SmartImageCache; any other type fails here with a
        // ClassCastException.
        CacheItem.SmartImageCache cacheItem = (CacheItem.SmartImageCache) input;
        String path = cacheItem.getPath2();
        // TextUtils.isEmpty covers both null and "", so either case falls back to resolving the
        // path from the cache key.
        if (TextUtils.isEmpty(path)) {
            path = CyleRioUtils.resolveCacheText(cacheItem.getKey());
        }
        Bitmap bitmap = ProImageUtils.decodeScaled(path, -1L);
        // A failed decode reports false with no output and returns before any stats, start event
        // or engine work, so no start_run event is sent for it.
        if (bitmap == null) {
            setErrorMessage("empty_bitmap");
            callback.onResult(false, context, null);
            return;
        }

        HashMap<String, Object> args = new HashMap<>();
        // The wrapped image uses the same "scan_file_flow" tag as addBuggyFreeTask below.
        args.put("input_image", WalleServiceProxy.getInstance().wrapBitmapAsImage(bitmap, "scan_file_flow"));
        WalleHelper.appendImageArgs(bitmap, args);
        args.put("format", 0);
        args.put("filter_type", filterType);
        // context.global is cast to PaperPageDetail, so the flow's global object must be one; its
        // id goes to the algorithm as "image_id".
        args.put("image_id", ((PaperPageDetail) context.global).getId());
        args.put("device_level", DevicePerformance.getPerformanceLevel());

        context.statInfo.putStat(getNodeName(), "filter_type", PaperImageTypeNames.typeToName(filterType));
        // The start time is taken just before the start_run event and passed to the consumer, so
        // elapsed time can be measured from this point.
        long startTime = System.currentTimeMillis();
        PrivacyStatReporter.reportStartRun();
        WalleServiceProxy.getInstance().addBuggyFreeTask("scan_file_flow");
        // The flag is stored before any result is known, so it stays true even if this run later
        // fails.
        SettingFlags.setBoolean("has_run_privacy_mode", true);
        // processInner returns without calling the callback on this path; the consumer gets the
        // node, context, args, start time, callback and bitmap and is responsible for finishing
        // the node.
        WalleHelper.getEngineConfig(true).subscribe(new PrivacyScanCompleteConsumer(this, context, args, startTime, callback, bitmap));
    }

    /**
     * Reads "intention_msg" and does nothing unless it is a Map. It copies "p" (a non-empty list
     * joined with ";"), "c" (a number), "d" and "v" (strings) into info_* keys and always adds
     * info_hash. For example, p = [10, 20] becomes info_size "10;20;".
     */
    static void reportIntentionInfo(PrivacyScanNode node, Map result, ProcessStatInfo stat, String imageHash) {
        Object intentionInfo = result.get("intention_msg");
        if (intentionInfo instanceof Map) {
            HashMap<String, String> info = new HashMap<>();
            Map<String, Object> map = (Map) intentionInfo;
            Object p = map.get("p");
            if (p instanceof List) {
                List<Object> detectSize = (List<Object>) p;
                if (!detectSize.isEmpty()) {
                    StringBuilder builder = new StringBuilder();
                    for (Object o : detectSize) {
                        builder.append(o.toString()).append(";");
                    }
                    info.put("info_size", builder.toString());
                }
            }
            Object c = map.get("c");
            if (c instanceof Number) {
                info.put("info_cls", String.valueOf((Number) c));
            }
            Object d = map.get("d");
            if (d instanceof String) {
                info.put("info_data", (String) d);
            }
            Object v = map.get("v");
            if (v instanceof String) {
                info.put("info_version", (String) v);
            }
            info.put("info_hash", imageHash);
            // Stats are written under this node's name only when a stat object exists; the collect
            // event below is sent either way.
            if (stat != null && info.size() > 0) {
                for (Map.Entry<String, String> entry : info.entrySet()) {
                    stat.putStat(node.getNodeName(), entry.getKey(), entry.getValue());
                }
            }
            //每次计算都主动上报一次
            PrivacyStatReporter.reportCollectInfo(info);
        }
    }

    /**
     * Does nothing for a null result. log_msg and is_success are passed on only when they are
     * Strings, and null otherwise. Any Throwable is caught and logged, so reporting cannot break
     * the caller.
     */
    static void reportLog(PrivacyScanNode node, Map result) {
        if (result == null) {
            return;
        }
        try {
            String log = null;
            if (result.containsKey("log_msg")) {
                Object logObj = result.get("log_msg");
                if (logObj instanceof String) {
                    log = (String) logObj;
                }
            }
            String isSuccess = null;
            if (result.containsKey("is_success")) {
                Object logObj = result.get("is_success");
                if (logObj instanceof String) {
                    isSuccess = (String) logObj;
                }
            }
            PrivacyStatReporter.reportCollectLog(log, isSuccess);
        } catch (Throwable t) {
            ULog.i("PrivacyScanFlow", "log failed " + t);
        }
    }
}
