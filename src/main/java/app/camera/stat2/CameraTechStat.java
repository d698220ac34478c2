/*
 * Sends camera timings and image-collection data as custom events with id 19999 and ev_ct
 * camera_tech, mostly through static methods. Static state is shared by every instance.
 * firstDetect marks only the first detection report after class load, and queryFrom is set by
 * callers and attached to image-collect reports. Instances hold a permission tracer and receive
 * bar state callbacks that send nothing. Only reportSnapshotTime needs an instance.
 */
package app.camera.stat2;

import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.ReleaseConfig;

import app.camera.brightness.BarStateListener;
import app.camerapermission.CameraPermTracer;

import java.util.HashMap;
import java.util.Locale;

public class CameraTechStat implements BarStateListener {
    public static final int DEFAULT_VALUE = 0;
    public static int sFlag;

    public static final int ZERO = 0;
    /**
     * True only in dev releases, where it turns on the error-level log lines for request and
     * snapshot timings.
     */
    private static boolean debug = ReleaseConfig.isDevRelease();
    /**
     * Stays true until the first reportDetectTime call has read it into its map, so only that
     * report carries first_detect=1.
     */
    private static boolean firstDetect = true;
    private final CameraPermTracer config;
    /**
     * Set by setQueryFrom and read by reportImageCollect. Until it is set, query_from is put as
     * null.
     */
    private static String queryFrom;


    public CameraTechStat(CameraPermTracer config) {
        this.config = config;
    }

    public static String getQueryFrom() {
        return queryFrom;
    }

    public static void setQueryFrom(String currentQueryFrom) {
        queryFrom = currentQueryFrom;
    }

    /**
     * Maps the arguments to report keys: totalWaitTime to total_time, preprocessCost to use_time,
     * totalCameraTime to detect_time, workflowCode to error_code and status to sub_error_code.
     * extraParams are merged last, so they can overwrite any of these keys, including
     * first_detect.
     */
    public static void reportDetectTime(boolean success, String bid, long totalWaitTime, long preprocessCost, long totalCameraTime,
                                        long algorithmCost, int workflowCode, int status, HashMap<String, String> extraParams) {
        HashMap<String, String> map = new HashMap<>();
        map.put("success", success ? "1" : "0");
        map.put("ev_ct", "camera_tech");
        map.put("total_time", String.valueOf(totalWaitTime));
        map.put("use_time", String.valueOf(preprocessCost));
        map.put("detect_time", String.valueOf(totalCameraTime));

        map.put("error_code", String.valueOf(workflowCode));
        map.put("total_alg_time", String.valueOf(algorithmCost));
        map.put("sub_error_code", String.valueOf(status));

        map.put("b_id", bid);
        map.put("first_detect", firstDetect ? "1" : "0");

        if (extraParams != null) {
            map.putAll(extraParams);
        }

        // Cleared only after the flag has been read into the map, so the first call still reports
        // 1.
        firstDetect = false;

        map.toString();
        StatAgent.onCustomEvent(null, 19999, "topic_detect_use_time", null, null, null, map);
    }

    /** Same as {@link #reportRequestTime}. */
    public static void statTime(String event, long useTime, @NonNull HashMap<String, String> stat) {
        reportRequestTime(event, useTime, stat);
    }

    /**
     * Writes ev_ct, use_time and qc_type into the caller's own map, so that map is changed and any
     * values it held for those keys are replaced.
     */
    public static void reportRequestTime(String event, long useTime, @NonNull HashMap<String, String> stat) {
        int defAddTime = RaldeTecConstants.DEF_ADD_TIME;
        String useTimeStr = String.valueOf(useTime);
        stat.put("ev_ct", "camera_tech");
        stat.put("use_time", useTimeStr);
        stat.put("qc_type", "native");
        StatAgent.onCustomEvent(null, 19999, event, null, null, null, stat);

        if (debug) {
            Log.e("camera_stat", "请求耗时:"+useTimeStr);
        }
    }

    public static void reportImageCollect(String imageUrl, String originUrl, RectF rect, float userRotate, float calculatedRotate, String bid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ev_ct", "camera_tech");
        String rectValue;
        if (rect != null) {
            // Locale.CHINA keeps a dot as the decimal mark. A rect of 0.1, 0.25, 0.9, 0.75 gives
            // 0.100-0.250-0.900-0.750.
            rectValue = String.format(Locale.CHINA, "%.3f-%.3f-%.3f-%.3f", rect.left, rect.top, rect.right, rect.bottom);
        } else {
            rectValue = null;
        }
        map.put("rect", rectValue);
        // When there is an origin url, the image url is also sent as correct_url; image_url is put
        // either way.
        if (!TextUtils.isEmpty(originUrl)) {
            map.put("origin_url", originUrl);
            map.put("correct_url", imageUrl);
        }
        map.put("image_url", imageUrl);
        map.put("b_id", bid);
        map.put("user_rotation", String.valueOf(userRotate));
        map.put("capture_rotation", String.valueOf(calculatedRotate));

        map.put("query_from", queryFrom);

        StatAgent.onCustomEvent(null, 19999, "user_complete_img_collect", null, null, null, map);
    }

    public CameraPermTracer getConfig() {
        return config;
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onStart() {
        long currentUseTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onStop() {

    }

    public void onTimeTick(long timeDelta) {
    }

    /**
     * Sends the same payload as reportRequestTime, but in a fresh map and under the fixed event
     * native_camera_snapshot.
     */
    public void reportSnapshotTime(long useTime) {
        int defAddTime = RaldeTecConstants.DEF_ADD_TIME;
        String useTimeStr = String.valueOf(useTime);
        HashMap<String, String> stat = new HashMap<>();
        stat.put("ev_ct", "camera_tech");
        stat.put("use_time", useTimeStr);
        stat.put("qc_type", "native");
        StatAgent.onCustomEvent(null, 19999, "native_camera_snapshot", null, null, null, stat);

        if (debug) {
            Log.e("camera_stat", "截图耗时:"+useTimeStr);
        }
    }
}
