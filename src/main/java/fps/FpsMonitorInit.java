/*
 * Sets up the shared performance tracer for an activity and turns each trace record it produces
 * into an FPS statistics report. Setup stops early when a reflected isEnable check returns true.
 * Otherwise it configures the tracer, attaches it to the activity and registers a listener. The
 * listener routes each record by its key. Camera keys merge pending extras with frame-loss
 * figures. Search-entry keys add a first-time flag from FpsSwitches. Keys f1 to f3 attach
 * serialized per-frame stats. Drag and fling records are dropped, and all other keys get a plain
 * report.
 */
package fps;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;

import app.frame.trace.PerfTracer;
import app.perftrace.PerfTracerManager;
import app.frame.trace.TraceEvent2;
import app.frame.trace.TraceRecord;
import app.reflect2.ReflectUtil2;

import java.util.HashMap;

public class FpsMonitorInit {
    public static void startFpsMonitor(Activity activity) {
        boolean is_matrix;
        // Any failure is caught here and counts as disabled: a missing class or method, or a null
        // result that fails to unbox to boolean.
        try {
            is_matrix = (boolean) ReflectUtil2.invokeStaticMethod(Class.forName("com.uc.canary.matrix.MatrixWrapper"), "isEnable", new Class[0], new Object[0]);
        } catch (Throwable ignored) {
            is_matrix = false;
        }

        // Skip when the Matrix monitor is enabled
        if(is_matrix) {
            return;
        }

        PerfTracer manager = PerfTracerManager.getTracer();
        manager.configure(false, true);
        manager.attach(activity);

        PerfTracerManager.getTracer().addListener(new FpsListener());
    }

    private static class FpsListener implements TraceEvent2 {
        @Override
        public void onTraceRecord(TraceRecord record) {
            String name = record.getKey();
            Log.e("FPS", "fpsinfo key:" + name + "" + record.getFps() + "" + record.getRefreshRate());
            switch (name) {
                case "key_fps_camera_switch_tab":
                case "key_fps_camera_scroll_tab":
                case "key_fps_camera_after_switch_tab": {
                    FpsStatCollector collector = FpsStatCollector.getInstance();
                    // takePending removes the extras stored for this key, so each pending set is
                    // used by one record only. With nothing stored it returns an empty map.
                    HashMap extras = collector.takePending(record.getKey());
                    extras.put("fps_loss", String.valueOf(record.getFpsLoss()));
                    extras.put("bad_frame", String.valueOf(record.getBadFrameCount()));
                    // The time difference is divided by 1e9, so a difference of 2,500,000,000 is
                    // stored as "2.5".
                    extras.put("stat_during", String.valueOf(1f * (float)(record.getEndTime() - record.getStartTime()) / 1000000000f));
                    extras.put("total_frame", String.valueOf(record.getTotalFrameCount()));
                    // A zero total frame count yields 0 instead of a division by zero. Example: 6
                    // bad frames out of 120 gives 0.05.
                    extras.put("", String.valueOf(record.getTotalFrameCount() == 0 ? 0f : 1f * (float)record.getBadFrameCount() / (float)record.getTotalFrameCount()));

                    // Example: 90 frames with fpsLoss 0.1 gives 90 / (10 - 1) = 10. With fpsLoss
                    // 0, float division gives Infinity, so the result is 0. This value is only
                    // logged.
                    int loss = (int) ((float)record.getTotalFrameCount() / (1f/record.getFpsLoss() - 1));
                    Log.e(
                        "FPS", "fpsinfo key:"
                        + name
                        + " stat_during: "
                        + extras.get("stat_during")
                        + " total_frame:"
                        + extras.get("total_frame")
                        + ""
                        + extras.get("")
                        + " loss: "
                        + loss);
                    // reportFps adds these extras after its own fields, so an extra with the same
                    // name overrides the base value.
                    collector.reportFps(record.getKey(), record.getFps(), record.getRefreshRate(), extras);
                    break;
                }

                case "key_fps_enter_search_from_web":
                case "key_fps_enter_search_from_home_click":
                case "key_fps_enter_search_from_home_drag": {
                    // The flag is "0" while FpsSwitches.enabled is still true, which holds only
                    // until the first such record clears it on the next line. Every later search
                    // entry reports "1".
                    FpsStatCollector.getInstance().reportFpsWithExtras(record.getKey(), record.getFps(), record.getRefreshRate(), "first_time_enter_search", FpsSwitches.enabled ? "0" : "1");
                    FpsSwitches.enabled = false;
                    break;
                }

                case "f1":
                case "f2":
                case "f3": {
                    // Builds comma-separated key:value pairs. Example: stats {16:3, 33:1} becomes
                    // "16:3,33:1". A null or empty array gives an empty string.
                    SparseArray<Short> stats = record.getFrameStats();
                    String stat;
                    if(stats != null && stats.size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        for(int i = 0, size = stats.size(); i < size; ++i) {
                            int keyAt = stats.keyAt(i);
                            short valueAt = stats.valueAt(i);
                            if(i != 0) {
                                sb.append(',');
                            }
                            sb.append(keyAt);
                            sb.append(':');
                            sb.append(valueAt);
                        }
                        stat = sb.toString();
                    }
                    else {
                        stat = "";
                    }

                    FpsStatCollector.getInstance().reportFpsWithExtras(record.getKey(), record.getFps(), record.getRefreshRate(), "", stat);
                    break;
                }
                // Drag and fling records fall through to break, so they produce no report.
                case "drag":
                case "fling": {
                    break;
                }
                default: {
                    FpsStatCollector.getInstance().reportFpsWithExtras(record.getKey(), record.getFps(), record.getRefreshRate());
                }
            }
        }

        @Override
        public void onTouchEvent(MotionEvent motionEvent) {
        }
    }
}
