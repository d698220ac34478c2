/*
 * Turns the image algorithm's reply into a DetectResult for a ValueCallback. Both paths first
 * report the task finish under the stored topic. onData then reads a flat list of edge coordinates
 * and an error code from the result map, while onError always sends a failed result. With a null
 * callback only the report is made.
 */
package com.alrivik.feature.study.crop;

import android.graphics.PointF;
import android.os.RemoteException;
import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.crop.TopicDetector.DetectResult;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;

import java.util.List;
import java.util.Map;

 class WamaTopicDetectCallback implements ImageAlgoCallback {

     final ValueCallback callback;

     final String topic;
     WamaTopicDetectCallback(SingleTopicDetectHandler.DetectTask task,
                             String topic,
                             ValueCallback callback) {
         this.callback = callback;
         this.topic = topic;
     }

     @Override
     public void onData(String task_id, Map<String, Object> map, Map<String, String> report) {
         WamaTaskRecordHelper.reportTaskFinish("quark_paiti",topic,true,0L,report,null,false);
         if (callback != null) {
             try {
                 // Numbers come flat as x, y, x, y, so [0.1, 0.2, 0.8, 0.9] becomes points (0.1,
                 // 0.2) and (0.8, 0.9).
                 List<Number> pointsList = (List<Number>) map.get("edge_points");
                 int errorCode = (Integer) (map.get("error_code"));
                 // Fewer than four numbers or an odd count yields a failed result that still
                 // carries the algorithm's error code.
                 if (pointsList == null || pointsList.size() < 4 || pointsList.size() % 2 != 0) {
                     DetectResult failResult = new DetectResult(false);
                     failResult.resultCode = errorCode;
                     callback.onReceiveValue(failResult);
                 } else {
                     PointF[] pointsArray = new PointF[pointsList.size() / 2];
                     for (int i = 0; i < pointsList.size(); i += 2) {
                         pointsArray[i / 2] = new PointF(pointsList.get(i).floatValue(), pointsList.get(i + 1).floatValue());
                     }
                     DetectResult result = new DetectResult(true);
                     result.resultCode = errorCode;
                     result.points = pointsArray;
                     callback.onReceiveValue(result);
                 }
             } catch (Throwable throwable) {
                 // Any failure while parsing, such as a wrong type in the map or a missing
                 // error_code being unboxed, becomes a failed result with code -100 instead of
                 // propagating.
                 ULog.i("TopicPrefetch", "paiti walle exp:" + throwable.toString());
                 DetectResult failResult = new DetectResult(false);
                 failResult.resultCode = -100;
                 callback.onReceiveValue(failResult);
             }
         }
     }

     @Override
     public void onError(String s, int i, String s1) throws RemoteException {
         WamaTaskRecordHelper.reportTaskFinish("quark_paiti",topic,false,0L,null,s1,false);
         if (callback != null) {
             DetectResult failResult = new DetectResult(false);
             // Algorithm errors map to code -101, kept apart from the -100 used for parse
             // failures.
             failResult.resultCode = -101;
             callback.onReceiveValue(failResult);
         }
     }
 }
