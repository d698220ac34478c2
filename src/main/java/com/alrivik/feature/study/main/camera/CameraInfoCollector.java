/*
 * Gathers camera2 characteristics for each camera in a CameraInfoProvider list and reports them as
 * one flat string map. reportCameraInfo fills the map through collectCameraInfo, which runs
 * collectCharacteristics per camera and prefixes that camera's keys. reportCameraInfo then adds
 * ev_ct and posts a CameraInfoStatTask through ThreadManager. The first back-facing camera gets
 * the mb_ prefix, the first front-facing one mf_, and every other camera m<id>_; summary keys
 * record the count, the ids and the two main ids. An exception while collecting goes to Logger2,
 * and then no event is posted.
 */
package com.alrivik.feature.study.main.camera;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.text.TextUtils;
import android.util.Size;
import android.util.SizeF;

import androidx.annotation.NonNull;

import app.context2.Logger2;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import camera.info.CameraInfoProvider;

public class CameraInfoCollector {

    /**
     * Appends ';' after every value, so {4.2, 6.0} gives "4.2;6.0;". A null or empty array gives
     * null, which the HashMap stores as a null value.
     */
    private static String joinFloats(float[] values) {
        if (values == null || values.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (float value : values) {
            sb.append(value);
            sb.append(";");
        }
        return sb.toString();
    }

    public static void reportCameraInfo(List<CameraInfoProvider> list) {
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            collectCameraInfo(list, hashMap);
            hashMap.put("ev_ct", "visual");
            // The task receives this same map, not a copy.
            ThreadManager.post(new CameraInfoStatTask(hashMap));
        } catch (Exception e) {
            Logger2.onException();
        }
    }

    @SuppressLint({"RestrictedApi"})
    private static void collectCameraInfo(List<CameraInfoProvider> list, HashMap<String, String> info) {
        // A null list adds nothing, so none of the summary keys are written either.
        if (list == null) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        String backMainId = null;
        String frontMainId = null;
        int count = 0;
        boolean hasMore = false;
        // Both values stay -1 until the main back camera is seen. While they are -1, the t_ex_tele
        // and t_ex_wide checks below cannot fire, so those keys depend on the main back camera
        // coming earlier in the list.
        float backMaxFocal = -1.0f;
        float backMinFocal = -1.0f;
        for (CameraInfoProvider camera : list) {
            count++;
            ids.append(camera.getCameraId());
            ids.append("|");
            CameraCharacteristics characteristics = camera.getCameraCharacteristics();
            HashMap<String, String> cameraInfo = new HashMap<>();
            int facing = camera.getLensFacing();
            cameraInfo.put("facing", String.valueOf(facing));
            collectCharacteristics(characteristics, cameraInfo);
            float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
            // both main cameras were seen before this one
            if (!TextUtils.isEmpty(backMainId) && !TextUtils.isEmpty(frontMainId)) {
                // hasMore is set only by a camera listed after both main cameras. For example, the
                // order back, second back, front reports c_more 0.
                hasMore = true;
            }
            HashMap<String, String> prefixed;
            // facing 1 is the back lens, 0 the front lens
            if (TextUtils.isEmpty(backMainId) && facing == 1) {
                backMainId = camera.getCameraId();
                prefixed = new HashMap<>();
                for (Map.Entry<String, String> entry : cameraInfo.entrySet()) {
                    prefixed.put("mb_" + entry.getKey(), entry.getValue());
                }
                // Records the main back camera's longest focal length, or -1 when it lists none.
                if (focalLengths != null) {
                    backMaxFocal = Float.MIN_VALUE;
                    for (float focal : focalLengths) {
                        if (focal > backMaxFocal) {
                            backMaxFocal = focal;
                        }
                    }
                    if (backMaxFocal == Float.MIN_VALUE) {
                        backMaxFocal = -1.0f;
                    }
                } else {
                    backMaxFocal = -1.0f;
                }
                backMinFocal = minFloatFrom(focalLengths, 0, -1.0f);
            } else if (TextUtils.isEmpty(frontMainId) && facing == 0) {
                frontMainId = camera.getCameraId();
                prefixed = new HashMap<>();
                for (Map.Entry<String, String> entry : cameraInfo.entrySet()) {
                    prefixed.put("mf_" + entry.getKey(), entry.getValue());
                }
            } else {
                // Keys for the other cameras embed the camera id, so camera "2" yields
                // "m2_facing". This branch also takes every front camera after the first.
                prefixed = new HashMap<>();
                for (Map.Entry<String, String> entry : cameraInfo.entrySet()) {
                    prefixed.put("m" + camera.getCameraId() + "_" + entry.getKey(), entry.getValue());
                }
                float maxFocal;
                if (focalLengths != null) {
                    maxFocal = Float.MIN_VALUE;
                    for (float focal : focalLengths) {
                        if (focal > maxFocal) {
                            maxFocal = focal;
                        }
                    }
                    if (maxFocal == Float.MIN_VALUE) {
                        maxFocal = -1.0f;
                    }
                } else {
                    maxFocal = -1.0f;
                }
                float minFocal = minFloatFrom(focalLengths, 0, -1.0f);
                // A camera whose longest focal length is above the main back camera's is recorded
                // as t_ex_tele. A camera whose shortest focal length is below the main back
                // camera's shortest is recorded as t_ex_wide. When several cameras qualify, the
                // last one in the list wins.
                if (maxFocal > backMaxFocal && backMaxFocal != -1.0f) {
                    info.put("t_ex_tele", String.valueOf(maxFocal));
                }
                if (minFocal < backMinFocal && minFocal != -1.0f) {
                    info.put("t_ex_wide", String.valueOf(minFocal));
                }
            }
            // The per-camera keys merge into the shared map, and their prefixes keep cameras with
            // distinct ids from overwriting each other.
            info.putAll(prefixed);
        }
        info.put("c_count", "" + count);
        info.put("c_ids", ids.toString());
        // b_main and f_main hold null when no camera of that facing exists.
        info.put("b_main", backMainId);
        info.put("f_main", frontMainId);
        info.put("c_more", hasMore ? "1" : "0");
    }

    /**
     * Writes one camera's characteristics into info under unprefixed keys. A missing
     * characteristic leaves its key out, or stores null, "0" or "-1", as each put below shows.
     */
    @SuppressLint({"RestrictedApi"})
    public static void collectCharacteristics(@NonNull CameraCharacteristics characteristics, @NonNull Map<String, String> info) {
        StreamConfigurationMap streamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (streamConfigurationMap != null) {
            Size[] outputSizes = streamConfigurationMap.getOutputSizes(SurfaceTexture.class);
            if (outputSizes != null) {
                for (int i = 0; i < outputSizes.length; i++) {
                    Size size = outputSizes[i];
                    if (i == 20) {
                        break;
                    }
                    size.toString();
                }
            }
            // Lists at most the first 20 JPEG output sizes, each as WxH followed by ';'.
            Size[] outputSizes2 = streamConfigurationMap.getOutputSizes(ImageFormat.JPEG);
            if (outputSizes2 != null) {
                StringBuilder sb = new StringBuilder();
                int jpegIndex = 0;
                while (true) {
                    if (jpegIndex >= outputSizes2.length) {
                        break;
                    }
                    Size size2 = outputSizes2[jpegIndex];
                    if (jpegIndex == 20) {
                        break;
                    }
                    sb.append(size2.toString());
                    sb.append(";");
                    jpegIndex++;
                }
                info.put("captures", sb.toString());
            }
        }
        float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        info.put("focal_lens", joinFloats(focalLengths));
        info.put("focal_size", (focalLengths == null || focalLengths.length == 0) ? "0" : String.valueOf(focalLengths.length));
        // Needs at least two focal lengths, because every later value is compared with the first.
        // With only one, neither ex_ key is written.
        if (focalLengths != null && focalLengths.length > 1) {
            float maxAboveFirst = Float.MIN_VALUE;
            float minBelowFirst = Float.MAX_VALUE;
            for (int focalIndex = 1; focalIndex < focalLengths.length; focalIndex++) {
                float focal = focalLengths[focalIndex];
                if (focal > maxAboveFirst && focal > focalLengths[0]) {
                    maxAboveFirst = focal;
                }
                if (focal < minBelowFirst && focal < focalLengths[0]) {
                    minBelowFirst = focal;
                }
            }
            Map<String, String> map = info;
            map.put("ex_wide", maxAboveFirst != Float.MIN_VALUE ? String.valueOf(maxAboveFirst) : "-1");
            map.put("ex_tele", minBelowFirst != Float.MAX_VALUE ? String.valueOf(minBelowFirst) : "-1");
        }
        float[] apertures = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES);
        info.put("apertures_lens", joinFloats(apertures));
        info.put("apertures_size", (apertures == null || apertures.length == 0) ? "0" : String.valueOf(apertures.length));
        int[] sceneModeIds = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
        String sceneModes;
        if (sceneModeIds != null && sceneModeIds.length != 0) {
            StringBuilder sb = new StringBuilder();
            for (int mode : sceneModeIds) {
                sb.append(mode);
                sb.append(";");
            }
            sceneModes = sb.toString();
        } else {
            sceneModes = null;
        }
        info.put("scene_modes", sceneModes);
        info.put("scene_size", (sceneModeIds == null || sceneModeIds.length == 0) ? "0" : String.valueOf(sceneModeIds.length));
        SizeF sizeF = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        Map<String, String> map2 = info;
        map2.put("sensor_size", sizeF != null ? sizeF.toString() : null);
        Size size3 = characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
        Map<String, String> map3 = info;
        map3.put("pixel_size", size3 != null ? size3.toString() : null);
        Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        Map<String, String> map4 = info;
        // s_orientation is -1 when the sensor reports no orientation.
        map4.put("s_orientation", String.valueOf(sensorOrientation != null ? sensorOrientation.intValue() : -1));
        Integer hardwareLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (hardwareLevel != null) {
            Map<String, String> map5 = info;
            // s_l holds the raw INFO_SUPPORTED_HARDWARE_LEVEL constant and is written only when
            // the camera reports one.
            map5.put("s_l", String.valueOf(hardwareLevel));
        }
        SizeF sizeF2 = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        if (sizeF2 != null) {
            Map<String, String> map6 = info;
            // Locale.CHINA fixes '.' as the decimal mark whatever the device locale is. For
            // example, 5.6 by 4.2 gives "5.60*4.20 ", trailing space included.
            map6.put("s_p_s", String.format(Locale.CHINA, "%.2f*%.2f ", Float.valueOf(sizeF2.getWidth()), Float.valueOf(sizeF2.getHeight())));
        }
        Size size4 = characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
        if (size4 != null) {
            Map<String, String> map7 = info;
            map7.put("s_p_a_s", String.format(Locale.CHINA, "%d*%d ", Integer.valueOf(size4.getWidth()), Integer.valueOf(size4.getHeight())));
        }
        Rect rect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (rect != null) {
            Map<String, String> map8 = info;
            // Stores the active array as left;top;right;bottom, with a trailing space.
            map8.put("s_a_a_s", String.format(Locale.CHINA, "%d;%d;%d;%d ", Integer.valueOf(rect.left), Integer.valueOf(rect.top), Integer.valueOf(rect.right), Integer.valueOf(rect.bottom)));
        }
    }

    /**
     * Returns the smallest value from index start onward. A null array, a start at or past the
     * end, or values all equal to Float.MAX_VALUE return def. For example, {4.2, 2.0, 6.0} from
     * index 0 gives 2.0.
     */
    public static float minFloatFrom(float[] values, int start, float def) {
        if (values == null) {
            return def;
        }
        float minValue = Float.MAX_VALUE;
        for (int idx = start; idx < values.length; idx++) {
            if (values[idx] < minValue) {
                minValue = values[idx];
            }
        }
        return minValue != Float.MAX_VALUE ? minValue : def;
    }

}
