/*
 * Turns a projection transaction's attributes and target device into flat string maps, then
 * forwards them to PlayStatReporter as start, update, success, error or exit events. Each public
 * report method builds a fresh map, adds its own keys, then calls mergeStats, fillDeviceInfo and
 * dispatchStat in that order. Because of that order, device keys overwrite attribute keys that
 * share a name. The listener and the last success time are static, so every transaction shares
 * them. Every report method swallows all exceptions, so a failing attribute or device read
 * silently drops that event.
 */
package com.uc.mirror;

import android.text.TextUtils;

import com.alrivik.feature.video.stat.PlayStatReporter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BackupStatistics {
    /**
     * StatListener declares no methods, so this is only checked for null in dispatchStat; while it
     * is null, events are logged but not forwarded.
     */
    private static StatListener listener;
    /**
     * Wall-clock time of the most recent reportProjSuccess for any transaction; until the first
     * success it stays 0, so an exit then reports proj_time as the full current epoch time.
     */
    private static long lastSuccessTime;

    /**
     * Copies string-valued attributes into haveStatied and derives proj_etss, the milliseconds
     * since proj_start_time; a start time of 1000 and a current time of 4500 give "3500".
     * Non-string values are not copied, including the Long start time itself. Nothing is written
     * when no entries were found.
     */
    private static void mergeStats(Map<String, Serializable> sourceParams, Map<String, String> haveStatied, String type) {
        Map<String, Serializable> attrsCopy = new HashMap<>();
        Map<String, String> statParams = new HashMap<>();

        try {
            attrsCopy.putAll(sourceParams);
            // If proj_start_time is not a Long, the cast throws after the copy has already
            // succeeded, so string attributes are still merged below, just without proj_etss; a
            // null source map instead leaves the copy empty.
            Long startTime = (Long) attrsCopy.get("proj_start_time");
            if (startTime != null) {
                statParams.put("proj_etss", String.valueOf(System.currentTimeMillis() - startTime));
            }
        } catch (Exception e) {
        }

        try {
            // only string attributes are reported
            for (Map.Entry<String, Serializable> entry : attrsCopy.entrySet()) {
                if (entry.getValue() instanceof String) {
                    statParams.put(entry.getKey(), "" + entry.getValue());
                }
            }
        } catch (Exception e) {
        }

        if (!statParams.isEmpty()) {
            haveStatied.putAll(statParams);
        }

    }

    /**
     * Always writes seven device keys plus engine, using empty strings when device is null so the
     * key set stays fixed; device_protocol is added only when the device has a non-empty protocol.
     */
    private static void fillDeviceInfo(ProjectionDevice device, Map<String, String> haveStatied) {
        haveStatied.put("device", device != null ? device.getName() : "");
        haveStatied.put("device_model", device != null ? device.getModel() : "");
        haveStatied.put("device_ver", device != null ? device.getModelVersion() : "");
        haveStatied.put("device_uuid", device != null ? device.getDeviceUuid() : "");
        haveStatied.put("device_ip", device != null ? device.getIp() : "");
        haveStatied.put("device_manu", device != null ? device.getManufacturer() : "");
        haveStatied.put("device_desc", device != null ? device.getDevDesUrl() : "");
        if (device != null && !TextUtils.isEmpty(device.getProtocol())) {
            haveStatied.put("device_protocol", device.getProtocol());
        }

        haveStatied.put("engine", device != null ? device.getEngine() : "");
    }

    /**
     * Always logs the event and each parameter, then forwards to the PlayStatReporter method
     * matching type, but only while a listener is set; unrecognised types are dropped.
     */
    private static void dispatchStat(String type, HashMap<String, String> haveStatied) {
        CastLogger.debug("VideoCastNativeStat", "key:" + type);
        for (Map.Entry<String, String> entry : haveStatied.entrySet()) {
            CastLogger.debug("VideoCastNativeStat", "  key:" + entry.getKey() + " value:" + entry.getValue());
        }

        if (listener != null) {
            switch (type) {
                case "proj_start":
                    PlayStatReporter.statProjStart(haveStatied);
                    break;
                case "proj_update":
                    PlayStatReporter.statProjUpdate(haveStatied);
                    break;
                case "proj_err":
                    PlayStatReporter.statProjError(haveStatied);
                    break;
                case "proj_exit":
                    PlayStatReporter.statProjExit(haveStatied);
                    break;
                case "proj_success":
                    PlayStatReporter.statProjSuccess(haveStatied);
                    break;
                default:
                    break;
            }
        }

    }

    public static void setListener(StatListener listener) {
        BackupStatistics.listener = listener;
    }

    public static void reportProjError(ProjectionTransaction projectionTransaction, int errCode) {
        try {
            HashMap<String, String> statParams = new HashMap<>();
            statParams.put("err_code", String.valueOf(errCode));
            mergeStats(projectionTransaction.getAttrs(), statParams, "proj_err");
            fillDeviceInfo(projectionTransaction.getDevice(), statParams);
            dispatchStat("proj_err", statParams);
        } catch (Exception e) {
        }

    }

    public static void reportProjExit(ProjectionTransaction projectionTransaction, ProjectionExitReason reason) {
        try {
            HashMap<String, String> params = new HashMap<>();
            // Measured from the last success of any transaction; for example, a success at 10000
            // and an exit at 70000 give proj_time "60000".
            long beginTime = System.currentTimeMillis() - lastSuccessTime;
            params.put("proj_time", String.valueOf(beginTime));
            // Sends the enum ordinal, so reordering the ProjectionExitReason constants changes
            // what each reported number means.
            params.put("proj_exit_r", String.valueOf(reason.ordinal()));
            mergeStats(projectionTransaction.getAttrs(), params, "proj_exit");
            fillDeviceInfo(projectionTransaction.getDevice(), params);
            dispatchStat("proj_exit", params);
        } catch (Exception e) {
        }

    }

    public static void reportProjUpdate(ProjectionTransaction projectionTransaction) {
        try {
            HashMap<String, String> statParams = new HashMap<>();
            BackupStatistics.mergeStats(projectionTransaction.getAttrs(), statParams, "proj_update");
            BackupStatistics.fillDeviceInfo(projectionTransaction.getDevice(), statParams);
            BackupStatistics.dispatchStat("proj_update", statParams);
        } catch (Exception e) {
        }
    }

    public static void reportProjSuccess(ProjectionTransaction projectionTransaction) {
        try {
            // Recorded before the report is built, so a later exit measures from this moment even
            // if building this report fails.
            lastSuccessTime = System.currentTimeMillis();
            HashMap<String, String> statParams = new HashMap<>();
            mergeStats(projectionTransaction.getAttrs(), statParams, "proj_success");
            fillDeviceInfo(projectionTransaction.getDevice(), statParams);
            dispatchStat("proj_success", statParams);
        } catch (Exception e) {
        }

    }

    public static void reportProjStart(ProjectionTransaction projectionTransaction, String projTitle, String playerName, int pid) {
        try {
            HashMap<String, String> statParams = new HashMap<>();
            // Attributes are merged before proj_start_time is stored, so the start event carries
            // no proj_etss from this start; later events for the same transaction derive it from
            // the stored Long.
            mergeStats(projectionTransaction.getAttrs(), statParams, "proj_start");
            fillDeviceInfo(projectionTransaction.getDevice(), statParams);
            Map<String, Serializable> attrs = projectionTransaction.getAttrs();
            attrs.put("proj_start_time", System.currentTimeMillis());
            dispatchStat("proj_start", statParams);
        } catch (Exception e) {
        }

    }

    public interface StatListener {
    }
}
