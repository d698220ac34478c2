package search.worddict;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.callback.PreDownloadTaskCallback;

import rx.Emitter;
import rx.Emitter2;

/**
 * Emits TRUE when pre-download succeeds, otherwise an error with the service message so the chain
 * stops.
 */
public final class PreDownloadCallback implements PreDownloadTaskCallback {
    public final Emitter2 emitter;

    public PreDownloadCallback(Emitter2 emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onPreDownloadFinish(boolean success, String msg) {
        ULog.i("WordRetrieval", "pre download task finish "+success+";"+msg);
        Emitter emitter = this.emitter;
        if (success) {
            emitter.onNext(Boolean.TRUE);
        }else {
            emitter.onError(new Throwable(msg));
        }
    }
}
