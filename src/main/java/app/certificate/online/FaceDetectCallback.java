package app.certificate.online;

import android.os.RemoteException;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;

import java.util.Map;

/**
 * Turns the face-detect callback into Rx emissions: onNext(true) only when face_result equals 1.
 */
class FaceDetectCallback implements ImageAlgoCallback {

    final io.reactivex.ObservableEmitter emitter;

    final CertOnlineTask task;

    FaceDetectCallback(CertOnlineTask faceDetectTask, io.reactivex.ObservableEmitter emitterVar) {
        this.task = faceDetectTask;
        this.emitter = emitterVar;
    }

    @Override
    public void onData(String str, Map<String, Object> map, Map<String, String> map2) {
        BaseCertificateProcessor task = this.task;
        task.getClass();
        boolean hasFace = false;
        // A missing map, a missing key or a null value all count as no face, not as an error.
        if (map != null && !map.isEmpty() && map.containsKey("face_result")) {
            Number number = (Number) map.get("face_result");
            if (number != null) {
                hasFace = number.intValue() == 1;
            }
        }
        this.emitter.onNext(hasFace);
    }

    @Override
    public void onError(String str, int i, String str2) throws RemoteException {
        // Algorithm errors are wrapped with code -299 and the algorithm's message.
        RxCustomException alException = new RxCustomException(-299, str2);
        this.emitter.onError(alException);
    }
}
