/*
 * On subscription, asks the image algorithm service to compute matting parameters for the owner's
 * original photo. The request map carries the target size and face placement, the image
 * dimensions, the face landmarks and the padding info. A FaceKeypointCallback holding the same
 * emitter and the task record key handles the reply, so emission happens there, not here.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import app.camera.stat.CertStats;

import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.WalleServiceProxy;

import java.util.HashMap;
import java.util.Vector;

public final class MattingParamsSubscriber implements io.reactivex.ObservableOnSubscribe {
    public final CertBaseTask owner;

    public MattingParamsSubscriber(CertBaseTask owner) {
        this.owner = owner;
    }

    @Override
    public final void subscribe(io.reactivex.ObservableEmitter emitter) {
        CertBaseTask certBaseTask = this.owner;
        SizeInfo sizeInfo = certBaseTask.certificateParams.getPhotoSize().getSizeInfo();
        HashMap<String, Object> hashMap = new HashMap<>();
        // Uses the same four-value layout that computeCorners reads: pixel width, pixel height,
        // face width ratio and face vertical center. The values are boxed into a Vector for the
        // request.
        float[] cropParams = {sizeInfo.getPxWidth(), sizeInfo.getPxHeight(), sizeInfo.getFaceWRatio(), sizeInfo.getFaceYCenter()};
        Vector vector = new Vector();
        for (int index = 0; index < 4; index++) {
            vector.add(Float.valueOf(cropParams[index]));
        }
        Bitmap bitmap = certBaseTask.certificateParams.getOriginalBitmap();
        hashMap.put("_crop_params", vector);
        hashMap.put("_task", "params_v2");
        // The original bitmap must be non-null, since its size is read here.
        hashMap.put("img_h", Integer.valueOf(bitmap.getHeight()));
        hashMap.put("img_w", Integer.valueOf(bitmap.getWidth()));
        hashMap.put("_face_keypoints", certBaseTask.certificateParams.getLandmarks());
        hashMap.put("_padding_info", certBaseTask.certificateParams.getParams().getPaddingInfo());
        hashMap.put("_format", 0);
        hashMap.put("_target_format", 4);
        // Step timing starts before the request, so the recorded time covers the whole algorithm
        // call.
        CertStats.markStepStart(4);
        String recordKey = WamaTaskRecordHelper.startTask("quarkit_matting", "params");
        WalleServiceProxy.getInstance().runImageAlgo("quarkit_matting", hashMap, new FaceKeypointCallback(certBaseTask, recordKey, emitter));
    }
}
