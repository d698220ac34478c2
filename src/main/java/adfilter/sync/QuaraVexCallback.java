/*
 * Bridges a sync outcome to an RxJava emitter. Each outcome logs, emits one Boolean (true only on
 * success) and then completes the stream, so a subscriber sees one value per run. Success also
 * clears the stored items for the ad-mark biz id and fires the sync-success event.
 */
package adfilter.sync;

import app.sync.SyncLogger;
import app.sync.callback.SyncCallback;
import app.sync2.SyncEvents;
import com.alrivik.sync.model.SyncStoreManager;
import io.reactivex.ObservableEmitter;

class QuaraVexCallback implements SyncCallback {
    final ObservableEmitter emitter;

    @Override
    public void onConflict() {
        SyncLogger.log("标记广告同步冲突");
        emitter.onNext(Boolean.FALSE);
        emitter.onComplete();
    }

    QuaraVexCallback(QuaraVexController controller, ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onError() {
        SyncLogger.log("标记广告同步失败");
        emitter.onNext(Boolean.FALSE);
        emitter.onComplete();
    }

    @Override
    public void onSuccess() {
        SyncLogger.log("标记广告同步成功");
        SyncStoreManager.getInstance().clearStore("quark_adfilter");
        emitter.onNext(Boolean.TRUE);
        SyncEvents.onSyncSuccess("quark_adfilter");
        emitter.onComplete();
    }
}
