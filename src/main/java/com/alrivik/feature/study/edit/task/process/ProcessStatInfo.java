/*
 * Collects statistics for one image in a processing session: identifying fields set in the
 * constructor, size and cost figures, per-node timers, compression details and free-form extra
 * entries. Nodes add data through putStat and its aliases and through addNodeTime. toStatMap
 * flattens everything into one string map with fixed keys, while getProcessCost and
 * getNodeTotalCost sum the node timers. The getters for node timers and extra stats return the
 * live maps, not copies.
 */
package com.alrivik.feature.study.edit.task.process;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProcessStatInfo {
    public String bizName;
    public String source;
    public String sessionId;
    public int imageId;
    public String cacheKey;
    public String nodeTag;
    public String extraTag;
    /** Path of the source image, as given to the first node. */
    public String originalPath;
    public long initialFileSize;
    public long initWidth;
    public long initHeight;
    public long preCostTime;
    public boolean preRequest = false;
    private LinkedHashMap<String, NodeTimeHolder> nodeTimes = new LinkedHashMap<>();
    private final Map<String, String> extraStats = new HashMap<>();
    public CompressNodeStatInfo oriInfo;
    public CompressNodeStatInfo algInfo;
    public Map<String, CompressNodeStatInfo> extraInfos = new HashMap<>();

    public ProcessStatInfo(String bizName, String source, String sessionId, int imageId, String nodeTag, boolean preRequest, String extraTag) {
        this.bizName = bizName;
        this.source = source;
        this.sessionId = sessionId;
        this.imageId = imageId;
        this.nodeTag = nodeTag;
        this.preRequest = preRequest;
        this.extraTag = extraTag;
    }

    /**
     * Joins key and subKey with an underscore, so putStat("crop", "w", "800") stores "crop_w" ->
     * "800"; a repeated pair overwrites the earlier value.
     */
    public void putStat(String key, String subKey, String value) {
        extraStats.put(key + "_" + subKey, value);
    }

    /** Same as {@link #putStat}; a non-string value is stored as its string form. */
    public void record(String key, String subKey, Object value) {
        // A null value is stored as a null entry, which HashMap accepts, and toStatMap copies it
        // as null.
        putStat(key, subKey, value == null ? null : String.valueOf(value));
    }

    /** Same as {@link #putStat}, under the names the process nodes use. */
    public void put(String key, String subKey, String value) {
        putStat(key, subKey, value);
    }

    /** Same as {@link #putStat}. */
    public void addStat(String key, String subKey, String value) {
        putStat(key, subKey, value);
    }

    public void addNodeTime(@NonNull String nodeName, @NonNull NodeTimeHolder timer) {
        // An empty or null name, or a null timer, is dropped. Reusing a name replaces the timer
        // but keeps its original place in the insertion order.
        if (TextUtils.isEmpty(nodeName) || timer == null) {
            return;
        }
        nodeTimes.put(nodeName, timer);
    }

    public Map<String, String> getExtraStats() {
        return extraStats;
    }

    /**
     * Sums each node's getInterval from EXECUTOR_DISPATCHER to FINISH; getNodeTotalCost instead
     * starts each node at ENQUEUE.
     */
    public long getProcessCost() {
        long processTime = 0L;
        for (Map.Entry<String, NodeTimeHolder> entry : nodeTimes.entrySet()) {
            processTime += entry.getValue().getInterval(NodeTimeHolder.STEP.EXECUTOR_DISPATCHER, NodeTimeHolder.STEP.FINISH);
        }
        return processTime;
    }

    public long getNodeTotalCost() {
        long nodeTotalTime = 0L;
        for (Map.Entry<String, NodeTimeHolder> entry : nodeTimes.entrySet()) {
            nodeTotalTime += entry.getValue().getTotalCost();
        }
        return nodeTotalTime;
    }

    public LinkedHashMap<String, NodeTimeHolder> getNodeTimes() {
        return nodeTimes;
    }

    /**
     * A later put overwrites an earlier one with the same key, and extraStats go in last, so an
     * extra stat can replace any fixed field.
     */
    public Map<String, String> toStatMap() {
        Map<String, String> map = new HashMap<>();
        map.put("session_id", sessionId);
        map.put("image_id", String.valueOf(imageId));
        map.put("source", source);
        map.put("biz_name", bizName);
        map.put("node_tag", nodeTag);
        // A value of zero leaves these three keys out entirely, while pre_cost_tm and request_type
        // are always written.
        if (initialFileSize != 0) {
            map.put("initial_file_size", String.valueOf(initialFileSize));
        }
        if (initWidth != 0) {
            map.put("init_f_w", String.valueOf(initWidth));
        }
        if (initHeight != 0) {
            map.put("init_f_h", String.valueOf(initHeight));
        }

        map.put("pre_cost_tm", String.valueOf(preCostTime));
        map.put("request_type", preRequest ? "pre" : "real");

        if (oriInfo != null) {
            map.putAll(oriInfo.buildStatMap("ori"));
            oriInfo.checkInvalidFields();
        }
        if (algInfo != null) {
            map.putAll(algInfo.buildStatMap("alg"));
            algInfo.checkInvalidFields();
        }

        // Each extra info's keys are prefixed by its map key. A blank key or a null value is
        // skipped, and unlike ori and alg, no checkInvalidFields call follows.
        if (extraInfos != null && extraInfos.size() > 0) {
            for (Map.Entry<String, CompressNodeStatInfo> entry : extraInfos.entrySet()) {
                if (entry == null || StringUtils2.isBlank(entry.getKey()) || entry.getValue() == null) {
                    continue;
                }
                map.putAll(entry.getValue().buildStatMap(entry.getKey()));
            }
        }

        for (Map.Entry<String, NodeTimeHolder> entry : nodeTimes.entrySet()) {
            // A node named "crop" yields the key node_crop_cost_tm, holding its ENQUEUE-to-FINISH
            // total.
            map.put("node_" + entry.getKey() + "_cost_tm", "" + entry.getValue().getTotalCost());
        }

        map.putAll(extraStats);
        return map;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("bizName:" + bizName + ",source:" + source + ",imageid:" + imageId + ",session id:" + sessionId);
        sb.append("\n");
        if (oriInfo != null) {
            sb.append(oriInfo.toString());
        }
        sb.append("\n");
        if (algInfo != null) {
            sb.append(algInfo.toString());
        }
        return sb.toString();
    }
}
