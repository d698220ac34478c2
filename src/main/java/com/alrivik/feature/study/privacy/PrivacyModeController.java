/*
 * Manages privacy mode for two lists of model modules. It checks whether their resources are
 * present, estimates the remaining download size, and runs the asynchronous preparation that moves
 * the status from OFF through STARTING to ON. start chains four tasks with RxJava flatMap: Walle
 * init, first-list pre-download, scan flow pre-download, then model preload. Each stage starts
 * only after the previous one emits true. The tasks read the module lists through the static
 * getters and share a four-slot costs array that the finish report sends.
 */
package com.alrivik.feature.study.privacy;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.alrivik.feature.wama.WalleServiceProxy;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

public class PrivacyModeController {

    private List<String> secondModules;
    private List<String> firstModules;

    /**
     * Starts as OFF and is changed by turnOn, start, the chain's two consumers and stop.
     */
    private CameraPrivacyStatus status = CameraPrivacyStatus.OFF;


    /**
     * Holds the running chain between start and stop. It is null before the first start and after
     * stop.
     */
    @Nullable
    private Disposable disposable;
    /**
     * Kept so stop can report how long preparation ran before it was cancelled.
     */
    private long startTime = 0L;

    public PrivacyModeController(String publicName, List<String> firstModules, List<String> secondModules) {
        this.firstModules = firstModules;
        this.secondModules = secondModules;
    }

    /**
     * Static accessors let the task classes read the lists; they return whatever the constructor
     * was given, null included.
     */
    static List<String> getFirstModules(PrivacyModeController controller) {
        return controller.firstModules;
    }

    static List<String> getSecondModules(PrivacyModeController controller) {
        return controller.secondModules;
    }

    /**
     * Collects the download URLs of each module whose resources are not ready, sends a HEAD
     * request for each URL in parallel, and passes the summed Content-Length to the callback. Both
     * module lists must be non-null here. allAsList fails as soon as any request fails, so one
     * unreadable size reports -1 instead of a partial total.
     */
    public void calculateDownloadSize(ValueCallback<Long> callback) {
        List<String> modules = new ArrayList<>();
        if (!firstModules.isEmpty()) {
            modules.addAll(firstModules);
        }
        if (!secondModules.isEmpty()) {
            modules.addAll(secondModules);
        }
        List<String> downloadFiles = new ArrayList<>();
        if (!modules.isEmpty()) {
            for (String module : modules) {
                if (!WalleServiceProxy.getInstance().moduleResourceReady(module)) {
                    List<String> files = WalleServiceProxy.getInstance().getModuleDownloadUrl(module);
                    if (files != null && files.size() > 0) {
                        downloadFiles.addAll(files);
                    }
                }
            }
        }
        if (downloadFiles.size() > 0) {
            ArrayList<ListenableFuture<Long>> futureList = new ArrayList<>();
            for (String file : downloadFiles) {
                futureList.add(CallbackToFutureAdapter.getFuture(new ContentLengthFetcher(this, file)));
            }
            final ListenableFuture<List<Long>> future = Futures.allAsList(futureList);
            // With directExecutor, the callback runs on whichever thread completes the combined
            // future, so it must not assume the main thread.
            Futures.addCallback(future, new FutureCallback<List<Long>>() {
                @Override
                public void onFailure(Throwable e) {
                    callback.onReceiveValue(-1L);
                }

                @Override
                public void onSuccess(@Nullable List<Long> longs) {
                    // For example, sizes 1200 and 3400 give 4600.
                    long size = 0L;
                    for (Long number : longs) {
                        size += number;
                    }
                    callback.onReceiveValue(size);
                }
            }, MoreExecutors.directExecutor());
        }
    }

    public CameraPrivacyStatus getStatus() {
        return status;
    }

    /**
     * True only when every module in both lists reports ready. Empty lists add no checks, so two
     * empty lists give true.
     */
    public boolean areModulesReady() {
        if (!firstModules.isEmpty()) {
            for (String module : firstModules) {
                if (!WalleServiceProxy.getInstance().moduleResourceReady(module)) {
                    return false;
                }
            }
        }
        if (!secondModules.isEmpty()) {
            for (String module : secondModules) {
                if (!WalleServiceProxy.getInstance().moduleResourceReady(module)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sets the mode to ON directly, without running the preparation chain.
     */
    public void turnOn() {
        status = CameraPrivacyStatus.ON;
    }

    /**
     * listener.onStart runs first, then the status becomes STARTING. WalleInitTask reports
     * PREPARE_WALLE, and each flatMap reports the next progress step before creating its task. On
     * success the status becomes ON and onFinished(true) is called. If any stage errors, the later
     * stages are skipped, the status returns to OFF and onFinished(false) is called.
     */
    public void start(@NonNull PrivacyPrepareListener listener) {
        listener.onStart();
        status = CameraPrivacyStatus.STARTING;
        startTime = System.currentTimeMillis();
        // Local copy, so this run's consumers measure from this run's start even if a later start
        // overwrites the field.
        final long start = startTime;
        // Slots in milliseconds: 0 Walle init, 1 first-list pre-download, 2 scan flow
        // pre-download, 3 model preload. Slots of stages that never ran stay 0.
        final long[] costs = {0, 0, 0, 0};
        PrivacyStatReporter.reportStartLoad();
        disposable = Observable.create(new WalleInitTask(this, listener, costs))
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        final Boolean aBoolean = (Boolean) o;
                        listener.onProgress(PrivacyPrepareProgress.PRE_DOWNLOAD_CROP);
                        return Observable.create(new PreDownloadTask(PrivacyModeController.this, costs));
                    }
                }).flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        final Boolean aBoolean = (Boolean) o;
                        listener.onProgress(PrivacyPrepareProgress.PRE_DOWNLOAD_SCAN_FLOW);
                        return Observable.create(new ScanFlowPreDownloadTask(PrivacyModeController.this, costs));
                    }
                }).flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        final Boolean aBoolean = (Boolean) o;
                        listener.onProgress(PrivacyPrepareProgress.PREPARE_EXECUTOR);
                        return Observable.create(new ModelPreloadTask(PrivacyModeController.this, costs));
                    }
                }).subscribe(new Consumer() {
                    // Final subscriber: reports the total elapsed time together with the four
                    // stage costs.
                    @Override
                    public void accept(Object o) throws Exception {
                        final Boolean aBoolean = (Boolean) o;
                        listener.onFinished(true);
                        status = CameraPrivacyStatus.ON;
                        PrivacyStatReporter.reportFinishLoad(System.currentTimeMillis() - start, true, "",
                                costs[0], costs[1], costs[2], costs[3]);
                    }
                }, new Consumer<Throwable>() {
                    // Any stage's error ends up here, and its toString text becomes the error
                    // field of the report.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        listener.onFinished(false);
                        status = CameraPrivacyStatus.OFF;
                        PrivacyStatReporter.reportFinishLoad(System.currentTimeMillis() - start, false,
                                throwable.toString(), costs[0], costs[1], costs[2], costs[3]);
                    }
                });

    }

    /**
     * Reports the stop only when a chain was started, with a flag telling whether it was still
     * preparing. After dispose, later emissions are dropped, so neither consumer fires. The status
     * becomes OFF in every case.
     */
    public void stop() {
        if (disposable != null) {
            PrivacyStatReporter.reportStopLoad(System.currentTimeMillis() - startTime,
                    status == CameraPrivacyStatus.STARTING);
            disposable.dispose();
            disposable = null;
        }
        status = CameraPrivacyStatus.OFF;
    }

}
