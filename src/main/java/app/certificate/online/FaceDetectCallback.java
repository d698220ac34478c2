/*
 * Bridges a face-detection algorithm callback into an Rx emitter. It emits true only when
 * "face_result" equals 1, and it never completes the stream itself.
 */
package app.certificate.online;

import android.os.RemoteException;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;

import java.util.Map;

class FaceDetectCallback implements ImageAlgoCallback {

    final io.reactivex.ObservableEmitter emitter;

    final CertOnlineTask task;

    FaceDetectCallback(CertOnlineTask faceDetectTask, io.reactivex.ObservableEmitter emitterVar) {
        this.task = faceDetectTask;
        this.emitter = emitterVar;
    }

    @Override
    public void onData(String key, Map<String, Object> data, Map<String, String> extra) {
        BaseCertificateProcessor task = this.task;
        task.getClass();
        boolean hasFace = false;
        // Null data, empty data, a missing key, a null value or any value other than 1 all give
        // false.
        if (data != null && !data.isEmpty() && data.containsKey("face_result")) {
            Number number = (Number) data.get("face_result");
            if (number != null) {
                hasFace = number.intValue() == 1;
            }
        }
        this.emitter.onNext(hasFace);
    }

    @Override
    public void onError(String key, int code, String message) throws RemoteException {
        // Algorithm errors become RxCustomException -299 carrying the callback's message.
        RxCustomException alException = new RxCustomException(-299, message);
        this.emitter.onError(alException);
    }
}
