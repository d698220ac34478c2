/*
 * Reports the end of one visual processing task. It starts from the task's stat map, or an empty
 * map when there is no ProcessStatInfo, and lets the ParamHolder receive that map. It then adds
 * outcome, error and timing fields. The finished map goes three ways: to
 * CameraNodeStat.reportNodeResult for tracing, to StatAgent as a "camera_node_result" event, and,
 * wrapped in a StatInfoLogger, to ThreadManager.g.
 */
package camera.nodestat;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.task.process.ProcessStatInfo;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;

import app.walle.ParamHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理结束时统计
 */
public final class VisualPreviewStatTask implements Runnable {

    public final ProcessStatInfo task;
    public final ParamHolder callback;
    public final boolean success;
    public final boolean canceled;
    public final String errorNode;
    public final String errorCode;
    public final String errorMessage;
    public final long waitTime;
    public final long costTime;

    public VisualPreviewStatTask(
            ProcessStatInfo task,
            ParamHolder callback,
            boolean success,
            boolean canceled,
            String errorNode,
            String errorCode,
            String errorMessage,
            long waitTime,
            long costTime
    ) {
        this.task = task;
        this.callback = callback;
        this.success = success;
        this.canceled = canceled;
        this.errorNode = errorNode;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.waitTime = waitTime;
        this.costTime = costTime;
    }


    @Override
    public final void run() {
        boolean isSuccess = success;
        String errCode = errorCode;
        String errMsg = errorMessage;
        ProcessStatInfo traceInfo = task;
        Map<String, String> statMap = traceInfo != null ? traceInfo.toStatMap() : new HashMap<>();
        if (callback != null) {
            // The callback receives the map before the outcome fields below are added to it.
            callback.setParams(statMap);
        }

        statMap.put("ev_ct", "visual");
        // "1" means success, "-1" means canceled without success, and "0" means any other failure;
        // success wins over canceled.
        statMap.put("task_success", isSuccess ? "1" : canceled ? "-1" : "0");

        //失败才记录这个
        if (!isSuccess) {
            statMap.put("error_node", errorNode);
        }
        // Written on every outcome, even on success and even when the code is null.
        statMap.put("err_code", errCode);
        if (!TextUtils.isEmpty(errMsg)) {
            try {
                // Commas, equals signs and spaces become underscores, so the message cannot
                // contain the "," and "=" that separate pairs in StatInfoLogger's output.
                String msg = errMsg.trim().replace(",", "_")
                        .replace("=", "_")
                        .replace(" ", "_");
                // A 40-character message is kept whole, but a 41-character one is cut to 39
                // characters.
                if (msg.length() > 40) {
                    msg = msg.substring(0, 39);
                }
                statMap.put("err_msg", msg);
            } catch (Exception e) {
                Logger2.d();
            }
        }
        statMap.put("task_wait_tm", String.valueOf(waitTime));
        statMap.put("task_cost_tm", String.valueOf(costTime));
        // The timing fields fall back to empty text when there is no trace info.
        statMap.put("task_node_tm", traceInfo != null ? String.valueOf(traceInfo.getProcessCost()) : "");
        statMap.put("task_node_w_tm", traceInfo != null ? String.valueOf(traceInfo.getNodeTotalCost()) : "");
        statMap.put("source_id", traceInfo != null ? traceInfo.cacheKey : "");
        statMap.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));

        // Without trace info the span key becomes "null-null", which normally finds no span, so
        // nothing is traced.
        CameraNodeStat.reportNodeResult(isSuccess, traceInfo != null ? traceInfo.sessionId : null, traceInfo != null ? traceInfo.extraTag : null, statMap, errCode, errMsg);

        StatAgent.t("page_visual_preview",
                19999, "camera_node_result",
                null, null, "visual.preview.0.0",
                statMap
        );
        ThreadManager.g(new StatInfoLogger(statMap));
    }
}
