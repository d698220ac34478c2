/*
 * Preload callback that turns the matting executor's preload into a single Rx result: success
 * emits true and completes, and a timeout emits an error. For other executors, a finished preload
 * only has its cost reported and a timeout is only logged.
 */
package app.certificate.online;

import app.camera.stat.CertStats;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.callback.MNNCVPreloadCallback;

class CertWalleExecutorListener implements MNNCVPreloadCallback {
    final io.reactivex.ObservableEmitter emitter;

    CertWalleExecutorListener(CertBaseTask task, io.reactivex.ObservableEmitter emitter2) {
        emitter = emitter2;
    }

    @Override
    public void onPreloadStart(String executorName) {
    }

    @Override
    public void onPreloadSuccess(String executorName) {
        // Cost is reported for every executor that finishes, not only the matting one.
        CertStats.reportDownloadModelCost(executorName);

        if ("quarkit_matting".equals(executorName)) {
            ULog.i("Certificate-Walle-Task", "executor初始成功：matting");
            io.reactivex.Emitter emitter = this.emitter;
            emitter.onNext(true);
            emitter.onComplete();
        }
    }

    @Override
    public void onPreloadTimeout(String executorName) {
        ULog.e("Certificate-Walle-Task", "executor初始超时: " + executorName);

        if ("quarkit_matting".equals(executorName)) {
            Throwable throwable = new Throwable("matting_executor_timeout");
            emitter.onError(throwable);
        }
    }
}
