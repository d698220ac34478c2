/*
 * Times the camera window's open flow and reports it through stat events. onOpen records the start
 * and opens the "window_camera" step. begin and end, or startStep and finishStep, time named steps
 * stored per session under this object's hashCode. finishSession records the open end and closes
 * unfinished steps. It posts each step's cost through CameraPermNewTask and marks the session
 * finished, after which step calls are ignored. requestPermission and onExit each record their
 * time once and send their event only if the other has not happened yet.
 */
package app.camerapermission;

import android.util.Log;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.ucweb.common.util.thread.ThreadManager;

import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

public class CameraPermTracer {

    /**
     * -1 means not yet recorded; the timestamps are tested with <0 or >0 before use.
     */
    private long openStartTime = -1;
    private long openEndTime = -1;
    private long realShowTime = -1;
    private long consumeTime = -1;
    private long exitTime = -1;
    /**
     * Keyed by this tracer's hashCode, so one instance only ever uses one session key. The
     * LinkedHashMap keeps the steps in the order they were first seen.
     */
    private HashMap<Integer, LinkedHashMap<String, Step>> stepsBySession = new HashMap<>();
    /**
     * Once a key is added here, every later startStep and finishStep call for it returns early.
     */
    private final HashSet<Integer> finishedSessions = new HashSet<>();

    private static class Step {

        String name;
        int session;
        long startTime;
        long costTime;

    }

    private HashMap<String, Step> stepsOfSession(int hashcode) {
        LinkedHashMap<String, Step> steps = stepsBySession.get(hashcode);
        if (steps == null) {
            steps = new LinkedHashMap<>();
            stepsBySession.put(hashcode, steps);
        }
        return steps;
    }

    public CameraPermTracer() {

    }


    public void onOpen() {
        openStartTime = System.currentTimeMillis();
        // window_camera表示整个过程
        startStep("window_camera");
    }

    public void onRealShow() {
        // Only the first real show is recorded.
        if (realShowTime < 0) {
            realShowTime = System.currentTimeMillis();
        }
    }

    public void requestPermission(ExtendedViewModelHub mRemoteVModelHub) {
        // If onExit came first, consumeTime is still set but camera_perm_consume is not sent;
        // onExit has already reported camera_perm_exit.
        if (consumeTime < 0) {
            consumeTime = System.currentTimeMillis();
            if (exitTime < 0) {
                // 不是先退出
                StatAgent.onEvent("camera_perm_consume", buildStatParams(mRemoteVModelHub));
            }
        }
    }

    public void onExit(ExtendedViewModelHub mRemoteVModelHub) {
        if (exitTime < 0) {
            exitTime = System.currentTimeMillis();
            if (consumeTime < 0) {
                // 没有被remote vm消费
                StatAgent.onEvent("camera_perm_exit", buildStatParams(mRemoteVModelHub));
            }
        }
    }

    public void begin(String stepName) {
        startStep(stepName);
    }

    public void end(String stepName) {
        finishStep(stepName);
    }

    public void startStep(String stepName) {
        final int hashcode = hashCode();
        if (finishedSessions.contains(hashcode)) {
            return;
        }
        HashMap<String, Step> steps = stepsOfSession(hashcode);
        // Restarting an existing step resets its startTime but keeps its costTime. A step that was
        // already finished therefore is not timed again.
        Step step = steps.get(stepName);
        if (step == null) {
            step = new Step();
            step.name = stepName;
            steps.put(stepName, step);
        }
        step.startTime = System.currentTimeMillis();
        step.session = hashcode;
        //todo 调试日志
        Log.e("CameraPermTrace", "start step " + step.name + " when " + step.startTime + " (session:" + step.session + ")");
    }

    public void finishStep(String stepName) {
        final int hashcode = hashCode();
        if (finishedSessions.contains(hashcode)) {
            return;
        }
        HashMap<String, Step> steps = stepsOfSession(hashcode);
        Step step = steps.get(stepName);
        // Finishing a step that was never started creates it with startTime 0, so its cost becomes
        // the current epoch milliseconds.
        if (step == null) {
            step = new Step();
            step.name = stepName;
            steps.put(stepName, step);
        }
        // A costTime of 0 marks the step as unfinished. A step that ends in the same millisecond
        // it started stays 0 and can be measured again later.
        if (step.costTime == 0) {
            step.costTime = System.currentTimeMillis() - step.startTime;
            //todo 调试日志
            Log.e("CameraPermTrace", "finish step " + step.name + " use " + step.costTime + "ms (session:" + step
                    .session + ")");
        }
    }


    public Map<String, String> buildStatParams(ExtendedViewModelHub mRemoteVModelHub) {
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "visual");
        if (mRemoteVModelHub != null) {
            // 通过remote vm消费，可以获取更多的公共参数
            params.putAll(CameraPermStats.buildBaseParams(mRemoteVModelHub.getHost()));
            CameraTabViewModel vModel = mRemoteVModelHub.getViewModel(CameraTabViewModel.class);
            NorsaNixID value = vModel.getCurrentSubTabLiveData().getValue();
            if (value != null) {
                params.put("current_subtab", value.getUniqueTabId());
            }
        }

        // camera_open_tm appears only after finishSession has set openEndTime; for example, open
        // at 1000 and finish at 1800 gives "800".
        if (openStartTime > 0 && openEndTime > 0) {
            params.put("camera_open_tm", String.valueOf(openEndTime - openStartTime));
        }
        if (realShowTime > 0 && openStartTime > 0) {
            params.put("real_show_time", String.valueOf(realShowTime - openStartTime));
        }
        params.put("real_show", realShowTime > 0 ? "1" : "0");

        return params;
    }


    public void finishSession() {
        // openEndTime is overwritten on every call, even after the session has finished.
        // finishStep closes window_camera before the finished check.
        openEndTime = System.currentTimeMillis();
        finishStep("window_camera");
        final int hashcode = hashCode();
        if (finishedSessions.contains(hashcode)) {
            return;
        }
        finishedSessions.add(hashcode);
        // Removing the steps is final: stepsOfSession would create a new map, but the finished
        // check stops every step call first.
        LinkedHashMap<String, Step> stepLinkedHashMap = stepsBySession.remove(hashcode);
        if (stepLinkedHashMap != null) {
            StringBuffer buffer = new StringBuffer();

            HashMap statMap = new HashMap();

            for (Step step : stepLinkedHashMap.values()) {
                // Steps still open are measured up to now, so their cost runs until the session
                // finishes.
                if (step.costTime == 0) {
                    step.costTime = System.currentTimeMillis() - step.startTime;
                }
                statMap.put(step.name, String.valueOf(step.costTime));
                buffer.append(step.name)
                        .append(":")
                        .append(step.costTime)
                        .append(";");
            }

            ThreadManager.post(new CameraPermNewTask(statMap));
        }
    }

}
