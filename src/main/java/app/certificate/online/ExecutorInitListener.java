/*
 * Listens for the preload of two model tasks, face detection and matting, each of which releases
 * its own latch on the owning CertificateMattingTask. A success sets the matching flag true and a
 * timeout sets it false; both emit true. Once both latches reach zero, the emitter completes,
 * whichever task arrives last. Other task names only get the cost report and the completion check.
 */
package app.certificate.online;

import app.camera.stat.CertStats;

import com.uc.sdk.ulog.ULog;

import com.alrivik.feature.wama.callback.MNNCVPreloadCallback;

import io.reactivex.ObservableEmitter;

class ExecutorInitListener implements MNNCVPreloadCallback {
    final CertificateMattingTask owner;
    final ObservableEmitter emitter;

    ExecutorInitListener(CertificateMattingTask owner, ObservableEmitter emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void onPreloadStart(String task) {
    }

    @Override
    public void onPreloadSuccess(String task) {
        CertStats.reportDownloadModelCost(task);
        // The flag resultReady tracks face detection and inited tracks matting; each latch is
        // counted down before its flag is set.
        if ("quarkit_face_detection".equals(task)) {
            ULog.i("Certificate-online", "executor初始成功：REAL_TIME_FACE_DETECT_TASK");
            owner.modelLatch.countDown();
            owner.resultReady = true;
            emitter.onNext(true);
        } else if ("quarkit_matting".equals(task)) {
            ULog.i("Certificate-online", "executor初始成功：QUARKIT_MATTING");
            owner.engineLatch.countDown();
            owner.inited = true;
            emitter.onNext(true);
        }

        if (owner.modelLatch.getCount() == 0 && owner.engineLatch.getCount() == 0) {
            emitter.onComplete();
        }
    }

    @Override
    public void onPreloadTimeout(String task) {
        ULog.e("Certificate-online", "executor初始超时: " + task);
        // A timeout still counts down and emits true, so waiters are released and must read
        // resultReady or inited to learn that the model is not usable.
        if ("quarkit_face_detection".equals(task)) {
            ULog.i("Certificate-online", "executor初始成功：REAL_TIME_FACE_DETECT_TASK");
            owner.modelLatch.countDown();
            owner.resultReady = false;
            emitter.onNext(true);
        } else if ("quarkit_matting".equals(task)) {
            ULog.i("Certificate-online", "executor初始成功：QUARKIT_MATTING");
            owner.engineLatch.countDown();
            owner.inited = false;
            emitter.onNext(true);
        }

        if (owner.modelLatch.getCount() == 0 && owner.engineLatch.getCount() == 0) {
            emitter.onComplete();
        }
    }
}
