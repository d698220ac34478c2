/*
 * Delivers preload outcomes to the emitter: success emits TRUE, which SuccessConsumer reports as
 * walle ready; a timeout emits a fixed "preload failed" error; start events are ignored.
 */
package search.worddict;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.callback.MNNCVPreloadCallback;

import io.reactivex.ObservableEmitter;

class PreLoadCallback implements MNNCVPreloadCallback {
    final ObservableEmitter emitter;

    PreLoadCallback(ModelDownloadHelper helper, ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onPreloadStart(String s) {
    }

    @Override
    public void onPreloadSuccess(String s) {
        ULog.i("WordRetrieval", "start preload success "+s);
        emitter.onNext(Boolean.TRUE);
    }

    @Override
    public void onPreloadTimeout(String s) {
        ULog.i("WordRetrieval", "start preload timeout "+s);
        Throwable t = new Throwable("preload failed");
        emitter.onError(t);
    }
}
