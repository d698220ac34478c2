/*
 * Runs license image processing as a chain of futures. Each addInput call hangs one page future
 * off a shared resource-preparation future through ImageProcessFutureMapper, numbering pages by
 * arrival order. getProcessFuture then builds the combined future once, through ThreadedResolver,
 * and every input must be added before that call. The static helpers let collaborators run
 * PhotoPreprocessTask on the task's executor and gather the pages into a LicenseCardEditData.
 */
package com.alrivik.feature.study.main.license.edit;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.alrivik.feature.study.main.license.LicenseType;

import app.context2.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public class LicenseProcessTask extends BaseLicenseTask {
    private ListenableFuture<LicenseCardEditData> processFuture;
    private final LicenseType model;
    /**
     * One future per accepted input, in the order added; each position is that page's index.
     */
    private final List<ListenableFuture<LicenseCardEditData.LicensePageInfo>> pendingFutures = new ArrayList<>();
    private final Executor executor = new ThreadManagerExecutor();

    public LicenseProcessTask(LicenseType model) {
        super("license_common_process");
        this.model = model;
    }

    public static Object submitProcessTask(LicenseProcessTask task, LicenseImageInput.LicenseImageData inputData, int index,
                                       CallbackToFutureAdapter.Completer<LicenseCardEditData.LicensePageInfo> completer) {
        task.executor.execute(new PhotoPreprocessTask(task, inputData, index, completer));
        return null;
    }

    /**
     * Blocks on each page future in order; a null page or an exception stops the loop and fails
     * the completer with "process error". With three inputs where the second yields null, page 0
     * is stored, the loop stops and the whole result fails.
     */
    public static void collectResults(LicenseProcessTask task, CallbackToFutureAdapter.Completer<LicenseCardEditData> completer) {
        LicenseCardEditData editData = new LicenseCardEditData();
        editData.setLicenseType(task.model);
        boolean success = true;
        for (int i = 0; i < task.pendingFutures.size(); i++) {
            Future<LicenseCardEditData.LicensePageInfo> future = task.pendingFutures.get(i);
            try {
                LicenseCardEditData.LicensePageInfo pageInfo = future.get();
                if (pageInfo != null) {
                    // The page's own index is overwritten with its list position.
                    pageInfo.index = i;
                    editData.putPage(i, pageInfo);
                } else {
                    success = false;
                }
            } catch (Exception e) {
                success = false;
            }
            if (!success) {
                break;
            }
        }
        if (success) {
            completer.set(editData);
        } else {
            completer.setException(new Throwable("process error"));
        }
    }

    public ListenableFuture<LicenseCardEditData> getProcessFuture() {
        if (processFuture != null) {
            return processFuture;
        }
        return processFuture = CallbackToFutureAdapter.getFuture(new ThreadedResolver(this));
    }

    public void addInput(LicenseImageInput.LicenseImageData inputData) {
        // Once getProcessFuture has been called, inputs are refused with a log line.
        if (processFuture != null) {
            Logger2.e("can not input after get process");
            return;
        }
        if (inputData == null) {
            return;
        }
        // Resource preparation is created on the first input and shared by all later ones.
        if (resultFuture == null) {
            resultFuture = CallbackToFutureAdapter.getFuture(new ResourcePrepareFuture());
        }
        List<ListenableFuture<LicenseCardEditData.LicensePageInfo>> futures = pendingFutures;
        final int index = futures.size();
        ListenableFuture<LicenseCardEditData.LicensePageInfo> future = Futures.transformAsync(
                resultFuture,
                new ImageProcessFutureMapper(this, inputData, index), MoreExecutors.directExecutor());
        futures.add(future);
    }
}
