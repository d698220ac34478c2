/*
 * Turns a keypoint algorithm callback into a single emission of the owner's CertificateModel. On
 * data it reports the task finished. If face_keypoints is missing or empty, it clears the face
 * rect. Otherwise it stores new_params as pose data, derives a crop rectangle from the original
 * bitmap and pose data, and scales each normalized keypoint by that rectangle's size. On error it
 * reports failure and passes an RxCustomException carrying the code to the emitter.
 */
package app.certificate.online;

import android.graphics.Rect;

import app.camera.stat.CertStats;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;

import java.util.ArrayList;
import java.util.Map;

import io.reactivex.ObservableEmitter;

class FaceKeypointCallback implements ImageAlgoCallback {

    final CertBaseTask owner;
    final String taskName;
    final ObservableEmitter<CertificateModel> emitter;

    FaceKeypointCallback(CertBaseTask wamaCertTask, String tn, ObservableEmitter<CertificateModel> e) {
        owner = wamaCertTask;
        taskName = tn;
        emitter = e;
    }

    @Override
    public void onData(String taskId, Map<String, Object> param, Map<String, String> extendParams) {
        CertStats.reportFaceDetCost();
        WamaTaskRecordHelper.reportTaskFinish("quarkit_matting", taskName, true, 0L, extendParams, null, owner.sizeChanged);
        ArrayList keypoints = (ArrayList) param.get("face_keypoints");
        ObservableEmitter emitter = this.emitter;

        if (keypoints == null || keypoints.isEmpty()) {
            owner.certificateParams.setFaceRect(null);
            emitter.onNext(owner.certificateParams);
            emitter.onComplete();
        } else {
            ArrayList newParams = (ArrayList) param.get("new_params");
            // Read only when keypoints exist, and each element must be a Number.
            float[] pointArray = new float[newParams.size()];
            for (int i = 0; i < newParams.size(); i++) {
                pointArray[i] = ((Number) newParams.get(i)).floatValue();
            }
            owner.certificateParams.setPoseData(pointArray);
            Rect rect = BitmapUtils.cropRect(owner.certificateParams.getOriginalBitmap(), owner.certificateParams.getPoseData());
            // Holds two floats per keypoint, x then y, each scaled by the rectangle's width or
            // height but not offset by its left or top. For example, (0.5, 0.25) with a 200x400
            // rect gives 100 and 100.
            float[] faceRect = new float[keypoints.size() * 2];

            for (int i = 0; i < keypoints.size(); i++) {
                faceRect[i * 2] = ((Number) ((ArrayList) keypoints.get(i)).get(0)).floatValue() * rect.width();
                faceRect[i * 2 + 1] = ((Number) ((ArrayList) keypoints.get(i)).get(1)).floatValue() * rect.height();
            }
            owner.certificateParams.setFaceRect(faceRect);
            emitter.onNext(owner.certificateParams);
            emitter.onComplete();
        }
    }

    @Override
    public void onError(String key, int code, String message) {
        WamaTaskRecordHelper.reportTaskFinish("quarkit_matting", taskName, false, 0L, null, message, owner.sizeChanged);
        emitter.onError(new RxCustomException(code, "关键点算法异常: code = " + code + " " + message));
    }
}
