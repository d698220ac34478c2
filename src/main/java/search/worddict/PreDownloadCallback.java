/*
 * Maps the predownload completion to the emitter. Success emits TRUE, letting the chain go on to
 * preload, and failure emits an error whose message is the service's message.
 */
package search.worddict;

import com.uc.sdk.ulog.ULog;

import io.reactivex.ObservableEmitter;

public final class PreDownloadCallback implements com.alrivik.feature.wama.callback.PreDownloadCallback {
    public final ObservableEmitter emitter;

    public PreDownloadCallback(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onComplete(boolean success, String msg) {
        ULog.i("WordRetrieval", "pre download task finish "+success+";"+msg);
        ObservableEmitter emitter = this.emitter;
        if (success) {
            emitter.onNext(Boolean.TRUE);
        }else {
            emitter.onError(new Throwable(msg));
        }
    }
}
