/*
 * Receives the smart-detection algorithm's output and turns it into a SmartDetResult for the
 * MultiPointDetectNode pipeline. onData reports the task, reads the mode string and the list of
 * coordinate pairs from the request map, and picks a layout by mode and point count. It then calls
 * back with the result paired with the BitmapHolder. A parse exception, or a request without both
 * a mode and a list of points, ends in a failed callback carrying a four-point result with null
 * points, which SmartDetResult turns into the full-frame quad. onError sends the same failure.
 */
package app.scan.detect;

import android.graphics.PointF;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.capture.BitmapHolder;
import app.context2.Logger2;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.paper.SmartDetMode;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

class SmartDetCallback implements ImageAlgoCallback {

    final MultiPointDetectNode task;
    final String recordId;
    final IProcessNode.NodeContext node;
    final IProcessNode.ResultCallback callback;
    final BitmapHolder sink;

    SmartDetCallback(MultiPointDetectNode task, String recordId, IProcessNode.NodeContext node, IProcessNode.ResultCallback callback, BitmapHolder sink) {
        this.task = task;
        this.recordId = recordId;
        this.node = node;
        this.callback = callback;
        this.sink = sink;
    }

    @Override
    public void onData(String algoName, Map<String, Object> request, Map<String, String> params) {
        BitmapHolder sink = this.sink;
        IProcessNode.ResultCallback callback = this.callback;
        IProcessNode.NodeContext node = this.node;
        MultiPointDetectNode task = this.task;
        try {
            WamaTaskRecordHelper.reportTaskFinish(MultiPointDetectNode.getAlgoName(task), recordId, true, 0, params, null, false);
            for (Map.Entry<String, Object> entry : request.entrySet()) {
                final String key = entry.getKey();
                Objects.toString(entry.getValue());
            }
            float[] points = null;
            SmartDetMode mode = SmartDetMode.INVALID;
            // Both keys are required; a mode with a points value that is not a list skips this
            // block and ends in the failure callback below.
            if (request.get("mode") != null && request.get("points") instanceof List) {
                String modeDesc = request.get("mode").toString();
                // This cast is unchecked: elements that are not lists of Double fail when they are
                // unboxed, and the failure lands in the catch.
                List<List<Double>> detectedPointsD = (List<List<Double>>) request.get("points");
                ArrayList<PointF> detectedPoints = new ArrayList<>();
                for (List<Double> entry : detectedPointsD) {
                    // Malformed pairs are dropped rather than failing the parse, so the count
                    // checks below see only usable points.
                    if (entry == null || entry.size() < 2 || entry.get(0) == null || entry.get(1) == null) {
                        continue;
                    }
                    double x = entry.get(0);
                    double y = entry.get(1);
                    detectedPoints.add(new PointF((float) x, (float) y));
                }
                // A named mode needs its full point count, otherwise four or more points fall back
                // to four corners; e.g. top_bottom with 5 points becomes FOUR_POINTS, built by
                // toFloatArray with count 4.
                if (TextUtils.equals(modeDesc, "top_bottom") && detectedPoints.size() >= 6) {
                    mode = SmartDetMode.TOP_BOTTOM;
                    points = MultiPointDetectNode.toFloatArray(detectedPoints, 6);
                } else if (TextUtils.equals(modeDesc, "left_right") && detectedPoints.size() >= 6) {
                    mode = SmartDetMode.LEFT_RIGHT;
                    points = MultiPointDetectNode.toFloatArray(detectedPoints, 6);
                } else if (TextUtils.equals(modeDesc, "four_points") && detectedPoints.size() >= 4) {
                    mode = SmartDetMode.FOUR_POINTS;
                    points = MultiPointDetectNode.toFloatArray(detectedPoints, 4);
                } else if (detectedPoints.size() >= 4) {
                    mode = SmartDetMode.FOUR_POINTS;
                    points = MultiPointDetectNode.toFloatArray(detectedPoints, 4);
                }
                node.statInfo.record(task.getNodeName(), "spl_mode", mode.getName());
                ULog.i("SmartDet", algoName + " detect result " + mode + " " + (points == null ? null : Arrays.toString(points)));
                SmartDetResult result = new SmartDetResult(mode, points);
                callback.onResult(true, node, new Pair<>(result, sink));
                return;
            }
        } catch (Exception e) {
            Logger2.error("", e);
            WamaTaskRecordHelper.reportTaskFinish(MultiPointDetectNode.getAlgoName(task), recordId, false, 0L, params, e.toString(), false);
            ULog.e("SmartDet", "parse smart detect error " + Log.getStackTraceString(e));
            task.setErrorMessage(e.getMessage());
        }
        callback.onResult(false, node, new Pair<>(new SmartDetResult(SmartDetMode.FOUR_POINTS, null), sink));
    }

    @Override
    public void onError(String algoName, int code, String errorMsg) throws RemoteException {
        ULog.e("SmartDet", "Run module " + algoName + " failed, error code is " + code + ",errorMsg is " + errorMsg);
        // The error is stored on the node as the code and the message joined by a semicolon.
        task.setErrorMessage(code + ";" + errorMsg);
        WamaTaskRecordHelper.reportTaskFinish(MultiPointDetectNode.getAlgoName(task), recordId, false, 0, null, errorMsg, false);
        callback.onResult(false, node, new Pair<>(new SmartDetResult(SmartDetMode.FOUR_POINTS, null), sink));
    }
}
