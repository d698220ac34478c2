package com.alrivik.feature.study.edit.crop;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.study.imagemodel.OcrImageInfo;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import app.walle.ProcessListener;

/**
 * The pages of a multi-image crop (MultiImageCropWindow): a future per page that completes when
 * the page's processing task ends (true when its chain succeeded), and the batch of pages the
 * crop hands on - started with the session's pages, appended to when the crop adds pictures to an
 * existing result, and dropped when the result page work is stopped.
 */
public class PaperCropBatchProcessor {
    private final Map<OcrImageInfo, SettableFuture<Boolean>> resultFutures = new HashMap<>();
    private final List<OcrImageInfo> batch = new ArrayList<>();

    /** Registers a result future for each page's task; a task already ended completes it at once. */
    public synchronized void registerTaskFutures(List<Pair<OcrImageInfo, PaperNodeTask>> taskPairs) {
        if (taskPairs == null) {
            return;
        }
        for (Pair<OcrImageInfo, PaperNodeTask> pair : taskPairs) {
            if (pair == null || pair.first == null || pair.second == null || resultFutures.containsKey(pair.first)) {
                continue;
            }
            SettableFuture<Boolean> future = SettableFuture.create();
            resultFutures.put(pair.first, future);
            PaperNodeTask task = pair.second;
            task.addListener(new TaskEndListener(future));
            if (task.isTerminal()) {
                future.set(!task.isCancelRequested());
            }
        }
    }

    /** The page's result future; a page without a registered task counts as done. */
    public synchronized ListenableFuture<Boolean> getResultFuture(OcrImageInfo info) {
        SettableFuture<Boolean> future = resultFutures.get(info);
        if (future == null) {
            return Futures.immediateFuture(Boolean.TRUE);
        }
        return future;
    }

    /** Starts a new batch with the session's pages. */
    public synchronized void startCropBatch(CropSessionContext context) {
        batch.clear();
        appendPages(context);
    }

    /** Adds the session's pages not yet in the batch and returns how many were added. */
    public synchronized int appendCropBatch(CropSessionContext context) {
        return appendPages(context);
    }

    /** Stops the result page work: the batch is dropped. */
    public synchronized void stopResultPage() {
        batch.clear();
    }

    private int appendPages(CropSessionContext context) {
        List<OcrImageInfo> images = context == null ? null : context.resolveImages();
        if (images == null) {
            return 0;
        }
        int added = 0;
        for (OcrImageInfo info : images) {
            if (info != null && !batch.contains(info)) {
                batch.add(info);
                added++;
            }
        }
        return added;
    }

    /** Completes a page's future when its task ends: the chain's result, or false when cancelled. */
    private static final class TaskEndListener implements ProcessListener {
        private final SettableFuture<Boolean> future;

        TaskEndListener(SettableFuture<Boolean> future) {
            this.future = future;
        }

        @Override
        public void onNodeCancel(IProcessNode<?, ?, ?> node) {
        }

        @Override
        public void onNodeFinish(@Nullable IProcessNode<?, ?, ?> node) {
            future.set(false);
        }

        @Override
        public void onNodeMessage(int messageId, IProcessNode<?, ?, ?> node, Object payload) {
        }

        @Override
        public void onNodeResult(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
            future.set(success);
        }

        @Override
        public void onStart() {
        }
    }
}
