/*
 * Serializes an AlohaCameraConfig into one flat JSON string through org.json. It maps each getter
 * to a key of the same meaning and the duration modes to an array of min and max objects.
 */
package com.alrivik.feature.evvevel.push.api.entity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 包含了用于转换的对象的转换器
 */
public class AlohaObjectConverter {

    /**
     * 将相机配置转换为JSON字符串，失败时返回null
     */
    public static String config2String(AlohaCameraConfig config) {
        // A null config returns null, the same result as a failed serialization, so callers cannot
        // tell the two apart.
        if (config == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("maxRecordDuration", config.getMaxRecordDuration());
            obj.put("minRecordDuration", config.getMinRecordDuration());

            obj.put("maxMusicDuration", config.getMaxMusicDuration());
            obj.put("minMusicDuration", config.getMinMusicDuration());

            obj.put("maxUploadDuration", config.getMaxUploadDuration());
            obj.put("minUploadDuration", config.getMinUploadDuration());

            obj.put("musicTrimPageDuration", config.getMusicTrimPageDuration());

            // Booleans become integers: recordInSquare true is written as 1, false as 0.
            obj.put("recordInSquare", config.isRecordInSquare() ? 1 : 0);

            // org.json's put removes the key when the value is null, so unset string fields are
            // absent from the output rather than written as null.
            obj.put("moduleId", config.getModuleId());
            obj.put("moduleName", config.getModuleName());
            obj.put("materialId", config.getMaterialId());
            obj.put("defaultPublishContent", config.getDefaultPublishContent());

            obj.put("enterOp", config.getEnterOp());
            obj.put("enterFrom", config.getEnterFrom());
            obj.put("cameraPosId", config.getCameraPosId());
            obj.put("imageAppId", config.getImageAppId());
            obj.put("packageName", config.getPackageName());
            obj.put("newYearTip", config.getShowNewYearTip());

            obj.put("defaultDurationMode", config.getDefaultDurationMode());
            obj.put("dayuWhiteListData", config.getDayuWhiteListData());

            // A null list omits the durationModeList key; an empty list writes an empty array.
            List<AlohaDuration> durationModeList = config.getDurationModeList();
            if (durationModeList != null) {
                JSONArray durationModeJsonList = new JSONArray();
                // A null element fails on its field access; the catch below turns that into a null
                // result for the whole config.
                for (AlohaDuration durationMode : durationModeList) {
                    JSONObject durationModeJson = new JSONObject();
                    // Values are copied in milliseconds: new AlohaDuration(5000, 15000) becomes an
                    // object with maxTimeMs 15000 and minTimeMs 5000.
                    durationModeJson.put("maxTimeMs", durationMode.maxTimeMs);
                    durationModeJson.put("minTimeMs", durationMode.minTimeMs);
                    durationModeJsonList.put(durationModeJson);
                }
                obj.put("durationModeList", durationModeJsonList);
            }

            return obj.toString();
        } catch (Exception e) {}
        // Reached only after an exception inside the try, whose details are discarded.
        return null;
    }
}
