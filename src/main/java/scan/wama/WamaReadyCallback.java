package scan.wama;

import com.alrivik.feature.wama.callback.ManifestCallback;

class WamaReadyCallback implements ManifestCallback {

    final mt1.m_2 emitter;

    WamaReadyCallback(mt1.m_2 emitter) {
        this.emitter = emitter;
    }

    /**
     * onCancel counts as ready: it emits true and completes.
     */
    @Override
    public void onCancel() {
        emitter.onNext(true);
        emitter.onComplete();
    }
}
