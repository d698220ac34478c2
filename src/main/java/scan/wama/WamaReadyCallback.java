/*
 * Ends waitForWama's manifest stage: a cancel from the manifest load is reported as true and
 * completes the stream.
 */
package scan.wama;

import com.alrivik.feature.wama.callback.ManifestCallback;

class WamaReadyCallback implements ManifestCallback {

    final io.reactivex.ObservableEmitter emitter;

    WamaReadyCallback(io.reactivex.ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onCancel() {
        emitter.onNext(true);
        emitter.onComplete();
    }
}
