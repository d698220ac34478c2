/*
 * Holds per-image capture and crop state for the scan pipeline and gathers statistic parameters
 * about it. fastjson serializes the JSONField-tagged fields under those names. setCropRect stores
 * the crop quad and derives extras from it. setParams copies all extras, then the index, capture
 * mode and capture trace, into a caller's map. putParam, putExtra, getExtra and getParam all read
 * or write the same extras map.
 */
package com.alrivik.feature.study.main.testpaper.model;

import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.feature.study.edit.FilterStatUtils;
import com.alrivik.feature.study.edit.task.process.CaptureProcessContext;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;

import app.context2.Logger2;

import app.scan.crop.CropParams;

import geometry.AngleUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.scan.detect.SmartDetResult;

import ui.CameraCaptureParams;

import camera.nodestat.CameraParamsReporter;

public class BaseImageInfo implements CaptureProcessContext {
    @JSONField(name = "detect_rect")
    public float[] detectRect;
    @JSONField(name = "rect")
    public float[] cropRectF;

    @JSONField(name = "image_id")
    public String id = PaperImageInfo.generateId();

    public long createTime;
    private float[] editRect;
    private int rotation;
    public boolean detected = false;
    private SmartDetResult correctionResult;
    public int index;
    @JSONField(name = "sourceFrom")
    public String sourceFrom;
    @Nullable
    private CAPTURE_MODE captureMode;
    @Nullable
    private CameraCaptureParams captureTrace;
    private final HashMap<String, String> extras = new HashMap<>();
    public CropParams status;
    public int tag;

    /**
     * Falls back to the crop rect until an edit rect is set. Setting the edit rect to null
     * restores the fallback.
     */
    public float[] getEditRect() {
        return editRect == null ? cropRectF : editRect;
    }

    public int getRotation() {
        return rotation;
    }


    public SmartDetResult getCorrectionResult() {
        return correctionResult;
    }

    public String getExtra(String key) {
        return extras.get(key);
    }

    public String getParam(String key) {
        return getExtra(key);
    }

    public void setCaptureTrace(CameraCaptureParams captureTrace) {
        this.captureTrace = captureTrace;
    }

    public void setCaptureMode(@Nullable CAPTURE_MODE captureMode) {
        this.captureMode = captureMode;
    }

    public void setCropRect(float[] rect) {
        cropRectF = rect;
        putExtra("crop_rect", FilterStatUtils.floatArrayToString(rect));
        putExtra("rect_size", String.valueOf(FilterStatUtils.computeQuadArea(rect)));
        // A quad needs 8 floats, four x,y corners. With a null or shorter array, the crop and area
        // extras are still written but no angles are computed. Any h_angle and v_angle left from
        // an earlier rect stay in the map.
        if (rect == null || rect.length < 8)
            return;
        // The horizontal angle compares edge 0→1 with edge 3→2. The vertical angle compares edge
        // 3→0 with edge 2→1.
        PointF[] quad = BrivaNixImageJsApi.toPointFArray(rect);
        double hAngle = AngleUtils.angleBetweenLines(quad[0], quad[1], quad[3], quad[2]);
        double vAngle = AngleUtils.angleBetweenLines(quad[3], quad[0], quad[2], quad[1]);
        // Formatted to two decimals, so 1.236 becomes "1.24". Locale.CHINA gives a dot as the
        // decimal separator.
        putExtra("h_angle", String.format(Locale.CHINA, "%.2f", hAngle));
        putExtra("v_angle", String.format(Locale.CHINA, "%.2f", vAngle));
    }

    public void setEditRect(float[] rect) {
        editRect = rect;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setCorrectionResult(SmartDetResult correctionResult) {
        this.correctionResult = correctionResult;
    }

    @Override
    public String getName() {
        return sourceFrom;
    }

    public String getSource() {
        return getName();
    }

    @Override
    @Nullable
    public CAPTURE_MODE getCaptureMode() {
        return captureMode;
    }

    @Override
    @NonNull
    public String getId() {
        return id;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setParams(@NonNull Map<String, String> params) {
        try {
            // A null map is skipped and nothing is written.
            if (params == null) return;
            // Extras go in first, so image_index and cpt_cpt_m overwrite extras with the same
            // keys, and the capture trace writes last.
            params.putAll(extras);
            params.put("image_index", String.valueOf(index));
            // "no" marks a missing capture mode.
            params.put("cpt_cpt_m", captureMode != null ? captureMode.getName() : "no");
            if (captureTrace != null) {
                CameraParamsReporter.fillCaptureParams(captureTrace, params);
            }
        } catch (Exception e) {
            Logger2.logError();
        }
    }

    @Override
    public void putParam(@NonNull String key, @NonNull String value) {
        extras.put(key, value);
    }

    public void putExtra(@NonNull String key, @NonNull String value) {
        putParam(key, value);
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
