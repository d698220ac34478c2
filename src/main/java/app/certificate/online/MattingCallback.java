/*
 * Receives a quarkit_matting result and ends the emitter with one onNext and onComplete on data,
 * or with onError on failure, reporting the task finish either way. On data it copies numeric
 * stats into statsMap. When face keypoints are present, it fills the task's certificateParams with
 * the bbox, keypoints, padding, output bitmap, pose, scaled face points, cache path and euler
 * angles. Without keypoints it sets the face rect to null and still emits the params, so a null
 * face rect marks the no-face case.
 */
package app.certificate.online;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.camera.stat.CertStats;

import com.uc.sdk.ulog.ULog;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.CertificateParams;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import io.reactivex.ObservableEmitter;

class MattingCallback
        implements ImageAlgoCallback {
    final CertBaseTask task;
    final String taskId;
    final HashMap statsMap;
    final ObservableEmitter emitter;

    MattingCallback(CertBaseTask certBaseTask, String taskId, HashMap statsMap, ObservableEmitter emitter) {
        this.task = certBaseTask;
        this.taskId = taskId;
        this.statsMap = statsMap;
        this.emitter = emitter;
    }

    @Override
    public void onData(String dataKey, Map<String, Object> data, Map<String, String> extra) {
        String taskId = this.taskId;
        BaseCertificateProcessor processor = this.task;
        // The finish is reported as a success with zero load time before any of the data is read.
        WamaTaskRecordHelper.reportTaskFinish("quarkit_matting", taskId, true, 0L, extra, null, processor.sizeChanged);
        HashMap statMap = (HashMap) data.get("stat");
        CertStats.reportHumanCropCost(statMap, extra);
        if (statMap != null) {
            // Each stat value must be a Number and is stored as its string, e.g. 12 becomes "12"
            // and 1.5 becomes "1.5"; any other type throws ClassCastException.
            for (Map.Entry entry : (Set<Map.Entry>) statMap.entrySet()) {
                String key = (String) entry.getKey();
                String tag = ((Number) entry.getValue()).toString();
                this.statsMap.put(key, tag);
            }
        }
        ArrayList keypoints = (ArrayList) data.get("face_keypoints");
        ObservableEmitter resultEmitter = this.emitter;
        // A missing or empty keypoint list takes the no-face branch.
        if (keypoints != null && !keypoints.isEmpty()) {
            CertificateParams params = processor.certificateParams.getParams();
            String bboxString = (String) data.get("ret_face_bbox_norm_string");
            params.setRetFaceBboxNormString(bboxString);
            // The same bbox string goes on the params and becomes the model's export path; the
            // keypoint string likewise becomes the background tag, and the landmarks are read back
            // through getTagNameOfBackground.
            processor.certificateParams.setExportPath(bboxString);
            String keypointsString = (String) data.get("ret_face_keypoints_norm_string");
            params.setRetFaceKeypointsNormString(keypointsString);
            processor.certificateParams.setBackgroundTag(keypointsString);
            CertificateModel certModel = processor.certificateParams;
            certModel.setLandmarks(certModel.getTagNameOfBackground());
            ArrayList paddingInfo = (ArrayList) data.get("padding_info");
            params.setPadding_info(paddingInfo);
            processor.certificateParams.setOriginLandmarks(paddingInfo);
            // One bitmap object from output_image_rgb_mul serves as both the preview and the
            // original.
            Bitmap mergeBitmapPixels = WalleServiceProxy.getInstance().getBitmapFromMNNCVImage(data, "output_image_rgb_mul");
            processor.certificateParams.setPreviewBitmap(mergeBitmapPixels);
            processor.certificateParams.setOriginalBitmap(mergeBitmapPixels);
            ArrayList newParams = (ArrayList) data.get("new_params");
            // new_params must be present here; a null list throws NullPointerException at size().
            float[] poseParams = new float[newParams.size()];
            for (int i = 0; i < newParams.size(); ++i) {
                poseParams[i] = ((Number) newParams.get(i)).floatValue();
            }
            processor.certificateParams.setPoseData(poseParams);
            Rect rebuildRectPose = BitmapUtils.cropRect(mergeBitmapPixels, processor.certificateParams.getPoseData());
            // Keypoints are normalized; scale them to the crop rectangle
            float[] resultArray = new float[keypoints.size() * 2];
            // Each keypoint is an [x, y] list. For example, (0.5, 0.25) in a 400 by 600 rect
            // becomes (200, 150), stored flat as x0, y0, x1, y1.
            for (int i = 0; i < keypoints.size(); ++i) {
                resultArray[2 * i] = ((Number) ((ArrayList) keypoints.get(i)).get(0)).floatValue() * (float) rebuildRectPose.width();
                resultArray[2 * i + 1] = ((Number) ((ArrayList) keypoints.get(i)).get(1)).floatValue() * (float) rebuildRectPose.height();
            }
            processor.certificateParams.setFaceRect(resultArray);
            String cachePath = (String) data.get("resource_cache_path");
            // Later read through getCacheKey, as the enhance step's resource_cache_path does.
            processor.certificateParams.setCacheKey(cachePath);
            ArrayList eulerAngles = (ArrayList) data.get("euler_angles");
            // euler_angles is copied the same way and must also be present.
            float[] gazeData = new float[eulerAngles.size()];
            for (int i = 0; i < eulerAngles.size(); ++i) {
                gazeData[i] = ((Number) eulerAngles.get(i)).floatValue();
            }
            processor.certificateParams.setGazeData(gazeData);
            ULog.i("Certificate-Walle-Task", "Walle抠图算法成功");
            resultEmitter.onNext(processor.certificateParams);
            resultEmitter.onComplete();
        } else {
            processor.certificateParams.setFaceRect(null);
            resultEmitter.onNext(processor.certificateParams);
            resultEmitter.onComplete();
        }
    }

    @Override
    public void onError(String key, int code, String message) {
        String moduleName = "quarkit_matting";
        String sessionId = this.taskId;
        boolean taskResult = false;
        long resourceLoadTime = 0L;
        HashMap extras = null;
        CertBaseTask task = this.task;
        // A failure is reported with no extras and with the algorithm's message.
        WamaTaskRecordHelper.reportTaskFinish(moduleName, sessionId, taskResult, resourceLoadTime, extras, message, task.sizeChanged);
        // The numeric code is kept on the exception and also written into its message.
        RxCustomException object = new RxCustomException(code, "matting算法异常: code = " + code + " " + message);
        ObservableEmitter emiterr = this.emitter;
        emiterr.onError(object);

    }
}
