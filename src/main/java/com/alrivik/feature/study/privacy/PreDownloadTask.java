/*
 * Second step of the preparation chain: it pre-downloads the first module list at high priority.
 * On success it emits true, which starts the scan flow pre-download. On failure it emits an error
 * carrying the service message, and the chain goes straight to its error consumer. In both cases
 * the wait is stored in costs[1].
 */
package com.alrivik.feature.study.privacy;

import com.alrivik.feature.download.Priority;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.callback.PreDownloadCallback;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class PreDownloadTask implements ObservableOnSubscribe<Boolean> {

    private final PrivacyModeController controller;
    private final long[] costs;

    PreDownloadTask(PrivacyModeController controller, long[] costs) {
        this.controller = controller;
        this.costs = costs;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
        long startTime = System.currentTimeMillis();
        List<String> modules = new ArrayList<>();
        // A null or empty first list gives an empty request rather than an exception.
        if (PrivacyModeController.getFirstModules(controller) != null
                && !PrivacyModeController.getFirstModules(controller).isEmpty()) {
            modules.addAll(PrivacyModeController.getFirstModules(controller));
        }
        WalleServiceProxy.getInstance().preDownloadTaskWithCallback(modules, Priority.HIGH,
                new PreDownloadCallback() {
                    @Override
                    public void onComplete(boolean success, String message) {
                        // Recorded before emitting, so the value is already in place when the
                        // chain's final consumer reads the costs array.
                        costs[1] = System.currentTimeMillis() - startTime;
                        if (success) {
                            emitter.onNext(true);
                        } else {
                            emitter.onError(new Throwable(message));
                        }
                    }
                });
    }
}
