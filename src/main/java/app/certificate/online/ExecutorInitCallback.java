/*
 * Receives preload events for the executors that ModuleLoadTask starts and turns them into emitter
 * events. Only the quarkit_face_detection name counts the task's model latch down and emits TRUE;
 * the stream completes once the latch reaches zero.
 */
package app.certificate.online;

import app.camera.stat.CertStats;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.callback.MNNCVPreloadCallback;

import io.reactivex.ObservableEmitter;

class ExecutorInitCallback
        implements MNNCVPreloadCallback {
    final CertOnlineTask task;
    final ObservableEmitter emitter;

    ExecutorInitCallback(CertOnlineTask certOnlineTask, ObservableEmitter emitter) {
        this.task = certOnlineTask;
        this.emitter = emitter;
    }

    @Override
    public void onPreloadTimeout(String string) {
        ULog.e("CertNOnlineTask", "executor初始超时: " + string);
        // A timeout of the face detection executor still counts the latch down and emits TRUE, but
        // it leaves resultReady false, so readiness checks that read that flag treat the local
        // model as unavailable.
        boolean bl = "quarkit_face_detection".equals(string);
        ObservableEmitter emitter = this.emitter;
        BaseCertificateProcessor certificateProcessor = this.task;
        if (bl) {
            ULog.i("CertNOnlineTask", "executor初始成功：REAL_TIME_FACE_DETECT_TASK");
            certificateProcessor.modelLatch.countDown();
            certificateProcessor.resultReady = false;
            emitter.onNext(Boolean.TRUE);
        }
        // For other executor names nothing is counted down, so completion happens only if the
        // latch was already at zero.
        if (certificateProcessor.modelLatch.getCount() == 0L) {
            emitter.onComplete();
        }
    }

    @Override
    public void onPreloadStart(String string) {
    }

    @Override
    public void onPreloadSuccess(String string) {
        // The cost is reported for every module name before the name check.
        CertStats.reportDownloadModelCost(string);
        boolean bl = "quarkit_face_detection".equals(string);
        ObservableEmitter emitter = this.emitter;
        BaseCertificateProcessor certificateProcessor = this.task;
        if (bl) {
            ULog.i("CertNOnlineTask", "executor初始成功：REAL_TIME_FACE_DETECT_TASK");
            certificateProcessor.modelLatch.countDown();
            certificateProcessor.resultReady = true;
            emitter.onNext(Boolean.TRUE);
        }
        if (certificateProcessor.modelLatch.getCount() == 0L) {
            emitter.onComplete();
        }
    }
}
