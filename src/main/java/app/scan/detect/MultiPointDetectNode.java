/*
 * Runs the named image algorithm (multi_point_detect by default) on a bitmap and passes the input
 * bitmap along with the result. Run statistics are recorded first. If the module is not ready and
 * fallback is on, the node succeeds at once with a FOUR_POINTS result. Otherwise it moves to a
 * ThreadManager thread, starts a WAMA task record, wraps the bitmap and calls runImageAlgo with a
 * SmartDetCallback, which is handed the callback. A synchronous failure reports the task as
 * finished and fails with a FOUR_POINTS result.
 */
package app.scan.detect;

import android.graphics.PointF;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.paper.SmartDetMode;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;

import app.capture.BitmapHolder;

public class MultiPointDetectNode<Global> extends IProcessNode<BitmapHolder, Pair<SmartDetResult, BitmapHolder>, Global> {

    private boolean fallbackToFourPoints = false;

    private String algoName = "multi_point_detect";

    /**
     * Static, so it is shared by all instances: only the first run that goes past the fallback
     * check records f_run as 1, and fallback returns do not clear it.
     */
    private static boolean firstRun = true;          // 标记首次运行，用于打点

    public MultiPointDetectNode(String nodeName) {
        super(nodeName);
    }

    public MultiPointDetectNode() {
        super("smartdet");
    }

    /**
     * 设置使用的算法名称
     *
     * @param algoName 算法名称
     * @return 当前节点实例，支持链式调用
     */
    public MultiPointDetectNode<Global> setAlgoName(String algoName) {
        this.algoName = algoName;
        return this;
    }

    /**
     * 算法模块未就绪时是否直接返回四点模式结果
     *
     * @param fallback true 表示未就绪时直接返回四点模式结果；false 表示仍然执行算法
     * @return 当前节点实例，支持链式调用
     */
    public MultiPointDetectNode<Global> setFallbackToFourPoints(boolean fallback) {
        this.fallbackToFourPoints = fallback;
        return this;
    }

    /**
     * 将前 count 个点展开为 x、y 交替的浮点数组；列表为空或点数不足时返回 null。
     */
    static float[] toFloatArray(List<PointF> list, int count) {
        // Example: points (1,2), (3,4), (5,6) with count 2 give [1, 2, 3, 4]; count 4 gives null
        // because the list has only three points.
        if (list == null || count > list.size()) {
            return null;
        }
        float[] result = new float[count * 2];
        for (int i = 0; i < count; i++) {
            PointF p = list.get(i);
            result[i * 2] = p.x;
            result[i * 2 + 1] = p.y;
        }
        return result;
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> nodeContext, BitmapHolder input,
        @NonNull ResultCallback<Pair<SmartDetResult, BitmapHolder>, Global> callback) {
        // 记录是否为首次运行
        nodeContext.statInfo.addStat(getNodeName(), "f_run", firstRun ? "1" : "0");
        // 检查算法模块是否就绪
        boolean ready = BrivaNixImageJsApi.ensureModuleReady(algoName);
        nodeContext.statInfo.addStat(getNodeName(), "alg_runtime", "walle");
        // lib_ready and model_ready are both taken from the same ensureModuleReady result.
        nodeContext.statInfo.addStat(getNodeName(), "lib_ready", ready ? "1" : "0");
        nodeContext.statInfo.addStat(getNodeName(), "model_ready", ready ? "1" : "0");
        // With fallback off, the algorithm is attempted even when the module is not ready.
        if (fallbackToFourPoints && !ready) {
            callback.onResult(true, nodeContext,
                new Pair<>(new SmartDetResult(SmartDetMode.FOUR_POINTS, null), input));
            return;
        }
        // Cleared before the work is handed off, so any later run, even one overlapping this one,
        // records f_run as 0.
        firstRun = false;
        // The work runs off the calling thread, so the failure path in the catch calls back on the
        // worker thread.
        ThreadManager.execute(() -> {
            // 构建输入并执行，同时启动 WAMA 录制
            HashMap<String, Object> inputMap = new HashMap<>();
            // The task is started before the try block, so a failure to wrap the image is caught
            // there too and the task is reported finished.
            String trackId = WamaTaskRecordHelper.startTask(algoName, nodeContext.tag);
            try {
                inputMap.put("_image", WalleServiceProxy.getInstance().wrapBitmapToMNNCVImage(input.getBitmap()));
                // 调用视觉算法
                WalleServiceProxy.getInstance().runImageAlgo(algoName,
                    inputMap, new SmartDetCallback(this, trackId, nodeContext, callback, input));
            } catch (Throwable throwable) {
                WamaTaskRecordHelper.reportTaskFinish(algoName, trackId, false, 0, null, throwable.toString(), false);
                // 同步异常：以四点模式结果回调失败
                callback.onResult(false, nodeContext,
                    new Pair<>(new SmartDetResult(SmartDetMode.FOUR_POINTS, null), input));
                ULog.e("SmartDet", "parse smart detect error " + Log.getStackTraceString(throwable));
            }
        });
    }

    /**
     * 获取当前配置的算法名称
     */
    static String getAlgoName(MultiPointDetectNode node) {
        // Lets code that holds a node read the algorithm name it is configured with.
        return node.algoName;
    }
}
