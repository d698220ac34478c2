/*
 * Third step of the preparation chain: it pre-downloads the second module list plus the
 * "scan_file_flow" module at high priority. Success emits true so model preload can begin. Failure
 * emits an error with the service message and ends the chain. The wait is stored in costs[2].
 */
package com.alrivik.feature.study.privacy;

import com.alrivik.feature.download.Priority;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.callback.PreDownloadCallback;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class ScanFlowPreDownloadTask implements ObservableOnSubscribe<Boolean> {

    private final PrivacyModeController controller;
    private final long[] costs;

    ScanFlowPreDownloadTask(PrivacyModeController controller, long[] costs) {
        this.controller = controller;
        this.costs = costs;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
        long startTime = System.currentTimeMillis();
        List<String> modules = new ArrayList<>();
        if (PrivacyModeController.getSecondModules(controller) != null
                && !PrivacyModeController.getSecondModules(controller).isEmpty()) {
            modules.addAll(PrivacyModeController.getSecondModules(controller));
        }
        // Always appended, so this request is never empty: second modules [a] become [a,
        // scan_file_flow].
        modules.add("scan_file_flow");
        WalleServiceProxy.getInstance().preDownloadTaskWithCallback(modules, Priority.HIGH,
                new PreDownloadCallback() {
                    @Override
                    public void onComplete(boolean success, String message) {
                        costs[2] = System.currentTimeMillis() - startTime;
                        if (success) {
                            emitter.onNext(true);
                        } else {
                            emitter.onError(new Throwable(message));
                        }
                    }
                });
    }
}
