/*
 * Connects the image algorithm callback to an RxJava emitter. Each data result becomes one boolean
 * face-present emission, and each error ends the stream with an RxCustomException carrying code
 * -299 and the callback's message.
 */
package app.certificate.online;

import android.os.RemoteException;

import com.alrivik.base.rxutils.RxCustomException;

import java.util.Map;

import com.alrivik.feature.wama.callback.ImageAlgoCallback;

import io.reactivex.ObservableEmitter;

class FaceResultCallback implements ImageAlgoCallback {
    final CertificateMattingTask owner;
    final ObservableEmitter emitter;

    FaceResultCallback(CertificateMattingTask owner, ObservableEmitter emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void onData(String task, Map<String, Object> data, Map<String, String> map2) {
        // a face is present only when "face_result" equals 1
        boolean result;
        // Missing or empty data, an absent key or a null value all emit false; a Double 1.0 also
        // counts as a face, because intValue truncates it to 1.
        if (data != null && !data.isEmpty() && data.containsKey("face_result")) {
            Number number = (Number) data.get("face_result");
            result = number != null && number.intValue() == 1;
        } else {
            result = false;
        }
        emitter.onNext(result);
    }

    @Override
    public void onError(String key, int code, String message) throws RemoteException {
        RxCustomException throwable = new RxCustomException(-299, message);
        emitter.onError(throwable);
    }
}
