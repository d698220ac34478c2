/*
 * Builds the analytics parameter map for one FPS sample and records it. The map holds the FPS
 * bucket, device, memory figures, performance level, a per-key first-time flag and runtime state
 * flags. reportFps hands the map to FpsStatTask on the ThreadManager handler. reportFpsWithExtras
 * takes extra key/value pairs and records directly. A pending-params store keyed by trace key lets
 * callers collect extras before the record arrives; takePending then consumes them. All state is
 * static, so the singleton instance is only an access point.
 */
package fps;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import runtime.AppRuntimeState;
import app.sysinfo.ScreenUtil;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.HashSet;

public class FpsStatCollector {
    private static FpsStatCollector instance;
    private static HashSet<String> firstTimeKeys = new HashSet<>();
    private static HashMap<String, HashMap<String, String>> pendingParams = new HashMap<>();
    private static final float[] fpsBounds = new float[]{0f, 15f, 30f, 40f, 50f, 60f};
    private static final float[] memBounds = new float[]{0f, .1f, .2f, .4f, 1f};
    /**
     * Computed once, when the class is initialized.
     */
    private static int performanceLevel = DevicePerformance.getPerformanceLevel();

    public static FpsStatCollector getInstance() {
        if (FpsStatCollector.instance == null) {
            FpsStatCollector.instance = new FpsStatCollector();
        }

        return FpsStatCollector.instance;
    }

    /**
     * Buckets the ratio of free memory to total memory divided by 1024 into the ranges of
     * memBounds. Example: 300 over 1000 is 0.3, which gives "(0.2,0.4]". The result is an empty
     * string when either figure is 0 or the ratio falls outside (0, 1].
     */
    private static String memoryBucket() {
        long heap = ScreenUtil.getFreeMemory();
        long total = ScreenUtil.getTotalMemory() / 1024;
        if (heap == 0 || total == 0) {
            return "";
        }

        for (int i=0; i<FpsStatCollector.memBounds.length-1; i++) {
            float crtBound = memBounds[i];
            float nextBound = memBounds[i+1];
            float curValue = (float)heap / total;
            if (curValue > crtBound && curValue <= nextBound) {
                return "(" + crtBound + "," + nextBound + "]";
            }
        }

        return "";
    }

    /**
     * Example: 45 gives "(40.0,50.0]", and 75 gives "(60.0+)". Values of 0 or less match no range
     * and give an empty string, though both report methods reject fps <= 0 first.
     */
    private static String fpsBucket(float fps, float[] bounds) {
        if (fps > bounds[bounds.length - 1]) {
            return "(" + bounds[bounds.length - 1] + "+)";
        }

        for (int i = 0; i < bounds.length - 1; i++) {
            if (fps > bounds[i] && fps <= bounds[i + 1]) {
                return "(" + bounds[i] + "," + bounds[i + 1] + "]";
            }
        }

        return "";
    }

    /**
     * Returns with no report when fps is not positive or the key is empty. The map is built on the
     * calling thread, and the record happens later when the handler runs FpsStatTask.
     */
    public void reportFps(@NonNull String key, int fps, int refreshRate, HashMap<String, String> extras) {
        if(fps <= 0) {
            return;
        }

        if(TextUtils.isEmpty(key)) {
            return;
        }

        HashMap params = new HashMap();
        params.put("fps_key", key);
        params.put("fps_interval", FpsStatCollector.fpsBucket(((float)fps), FpsStatCollector.fpsBounds));
        params.put("device", Build.BRAND + " " + Build.MODEL);
        params.put("", String.valueOf(refreshRate));
        params.put("fps_value", String.valueOf(fps));
        params.put("totalmem", String.valueOf(ScreenUtil.getTotalMemory() / 1024));
        params.put("freemem", FpsStatCollector.memoryBucket());
        params.put("performance_level", String.valueOf(FpsStatCollector.performanceLevel));
        // first_time is "1" only for the first report of a key in this process, because the key is
        // added to the set right after. The set is shared with reportFpsWithExtras.
        params.put("first_time", FpsStatCollector.firstTimeKeys.contains(key) ? "0" : "1");
        params.put("", AppRuntimeState.isActive() ? "1" : "0");
        params.put("hot_start", !RuntimeSettings.sHasExitWithoutKillProcess ? "0" : "1");
        params.put("work_time", RuntimeSettings.sFirstDrawTime != 0 ? String.valueOf(SystemClock.elapsedRealtime() - RuntimeSettings.sFirstDrawTime) : "0");
        params.put("", "paper_tech");
        FpsStatCollector.firstTimeKeys.add(key);
        if(extras != null) {
            params.putAll(extras);
        }

        params.toString();
        // The map is passed by reference to the task, which reads it later on the handler's
        // thread.
        ThreadManager.getHandler().post(new FpsStatTask(key, params));
    }

    /**
     * Same fields as reportFps, but the event is recorded synchronously on the calling thread and
     * is not sent as a custom event.
     */
    public void reportFpsWithExtras(@NonNull String name, int fps, int refreshRate, String... param) {
        if (fps <= 0) return;

        if (TextUtils.isEmpty(name)) return;

        HashMap params = new HashMap();
        params.put("fps_key", name);
        params.put("fps_interval", FpsStatCollector.fpsBucket(fps, FpsStatCollector.fpsBounds));
        params.put("device", Build.BRAND + " " + Build.MODEL);
        params.put("", String.valueOf(refreshRate));
        params.put("fps_value", String.valueOf(fps));
        params.put("totalmem", String.valueOf(ScreenUtil.getTotalMemory() / 1024));
        params.put("freemem", FpsStatCollector.memoryBucket());
        params.put("performance_level", String.valueOf(FpsStatCollector.performanceLevel));
        params.put("first_time", FpsStatCollector.firstTimeKeys.contains(name) ? "0" : "1");
        params.put("", AppRuntimeState.isActive() ? "1" : "0");
        params.put("hot_start", !RuntimeSettings.sHasExitWithoutKillProcess ? "0" : "1");
        params.put("work_time", RuntimeSettings.sFirstDrawTime != 0 ? String.valueOf(SystemClock.elapsedRealtime() - RuntimeSettings.sFirstDrawTime) : "0");
        FpsStatCollector.firstTimeKeys.add(name);
        params.toString();

        // Extras come as key/value pairs
        if(param != null) {
            int i;
            // Reads the varargs as name/value pairs. An odd trailing element is ignored: ("a",
            // "1", "b") stores only a=1. Pairs are added last, so they override base fields with
            // the same name.
            for(i = 0; i < param.length - 1; i += 2) {
                params.put(param[i], param[i+1]);
            }
        }

        StatAgent.recordEvent("fps", name, params);
    }

    /**
     * Removes the stored map, so a second call for the same key returns a fresh empty map.
     */
    public HashMap<String, String> takePending(String key) {
        HashMap<String, String> ret = FpsStatCollector.pendingParams.remove(key);
        if(ret == null) {
            ret = new HashMap<>();
        }

        return ret;
    }

    /**
     * Creates the per-key map on first use. A later value for the same name replaces the earlier
     * one.
     */
    public void putPending(String key, String name, String value) {
        HashMap<String, String> params = FpsStatCollector.pendingParams.get(key);
        if(params == null) {
            params = new HashMap<>();
            pendingParams.put(key, params);
        }

        params.put(name, value);
    }

    /**
     * Merges into the per-key map, creating it if absent. Existing names are overwritten by the
     * incoming map.
     */
    public void putAllPending(String key, HashMap<String, String> params) {
        HashMap<String, String> curParams = FpsStatCollector.pendingParams.get(key);
        if(curParams == null) {
            curParams = new HashMap<>();
            pendingParams.put(key, curParams);
        }

        curParams.putAll(params);
    }
}
