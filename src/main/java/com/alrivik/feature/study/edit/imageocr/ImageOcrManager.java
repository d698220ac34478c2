/*
 * Turns OCR requests for a page image into PaperNodeTask chains and submits each one to a single
 * PaperTaskManager, keyed by the request. Every request method silently drops a request that has
 * no page data or an empty image URL. It then builds a chain, usually the task's RequestNode, then
 * FilterUploadNode2, then a result node. Each chain is tagged with the "imageocr" business name
 * and the task key, gets a listener, and is submitted. Click OCR also tracks its in-flight tasks,
 * so it can drop repeated clicks and cancel older ones. Click OCR and global tokens both switch to
 * a single cache-reading node when a cached result exists.
 */
package com.alrivik.feature.study.edit.imageocr;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.camera.request.FilterUploadNode2;
import app.walle.ProcessListener;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import s41.OcrEditViewModel;
import app.study.ocreditor.OcrPageData;
import app.study.ocreditor.RequestParams2;
import app.study.ocreditor.ValueHolder;

public class ImageOcrManager implements ImageOcrService {

    private final OcrEditViewModel context;
    /**
     * The single queue, named "newimageocr", that receives every chain built here; cancellations
     * go through it too.
     */
    private final PaperTaskManager<OcrPageData> taskManager;

    // 非编辑页的 OCR PaperTask 判重
    private static class PendingRequest {
        OcrPageData request;
        /**
         * The holder's headers supply the "data" value used to compare clicks.
         */
        ValueHolder<RequestParams2> callback;
        /**
         * Assigned before the entry joins pendingRequests, so the cancel loop never finds it
         * empty.
         */
        PaperNodeTask task;
    }

    /**
     * Click-OCR requests whose task has not yet reported. A CopyOnWriteArrayList lets listener
     * callbacks remove entries while another call streams over the list, without a
     * ConcurrentModificationException.
     */
    private final List<ImageOcrManager.PendingRequest> pendingRequests;

    public ImageOcrManager(@NonNull OcrEditViewModel context) {
        super();
        this.context = context;
        PaperTaskManager.Builder2 builder = new PaperTaskManager.Builder2<>();
        builder.setName("newimageocr");
        taskManager = builder.build();
        pendingRequests = new CopyOnWriteArrayList<>();
    }

    /**
     * The guard shared by every request method: null page data or an empty image URL rejects the
     * request.
     */
    private boolean isValidRequest(OcrPageData pageData) {
        return pageData != null && !TextUtils.isEmpty(pageData.getImageUrl());
    }

    /**
     * A click whose "data" header matches a pending click is dropped. Otherwise every unfinished
     * pending task is cancelled and a new task is submitted. That task reads its result from
     * ImageOcrResultCache when the click point is already cached.
     */
    public void requestImageOcr(OcrPageData request, @NonNull ValueHolder<RequestParams2> callback) {
        if (!isValidRequest(request)) {
            return;
        }
        // 创建参数
        ImageOcrManager.PendingRequest pendingRequest = new ImageOcrManager.PendingRequest();
        pendingRequest.request = request;
        pendingRequest.callback = callback;
        // 与队列中尚未结束的点击按 data 判重
        boolean isDuplicate = pendingRequests.stream().anyMatch(it -> {
            // Any exception while reading or casting a header makes the two clicks count as
            // different. TextUtils.equals treats two nulls as equal, so two clicks that both lack
            // "data" count as duplicates.
            boolean result = false;
            try {
                result = TextUtils.equals(
                        (CharSequence) it.callback.headers.get("data"),
                        (CharSequence) pendingRequest.callback.headers.get("data")
                );
            } catch (Exception e) {
            }
            return result;
        });
        // The duplicate check runs before cancellation. A repeated click therefore leaves the
        // earlier task running and returns without any callback.
        if (isDuplicate) {
            return;
        }
        // 取消仍未执行完毕的任务
        if (!pendingRequests.isEmpty()) {
            // Tasks already asked to cancel, or already terminal, are skipped. Each cancel runs in
            // its own try, so one failure does not stop the rest.
            pendingRequests.stream().forEach(it -> {
                try {
                    if (!it.task.isCancelRequested() && !it.task.isTerminal()) {
                        taskManager.cancelTask(it.request, it.task);
                    }
                } catch (Exception e) {
                }
            });
        }

        // 构建新任务
        ClickTask clickTask = new ClickTask(context, this);
        PaperNodeTask task;
        String imageUrl = request.getImageUrl();
        // Integer.valueOf throws NumberFormatException out of this method when click_x or click_y
        // is missing or not numeric. A negative coordinate makes buildKey return null, and a null
        // key never matches the cache.
        String cacheKey = ImageOcrResultCache.buildKey(
                imageUrl,
                Integer.valueOf(callback.headers.get("click_x")),
                Integer.valueOf(callback.headers.get("click_y"))
        );
        // On a cache hit, the request and upload nodes are replaced by a single ClickProcessNode
        // given the same key.
        if (ImageOcrResultCache.SingletonHolder.instance.contains(cacheKey)) {
            task = new PaperNodeTask(
                    ProcessChainBuilder.fromNode(
                                    new ClickProcessNode(
                                            clickTask,
                                            "",
                                            cacheKey,
                                            imageUrl,
                                            request,
                                            callback
                                    )
                            )
            );
        } else {
            // On a miss, the ClickResultProcessNode at the end of the chain receives the same
            // cacheKey, URL, request and callback that the cached branch would use.
            task = new PaperNodeTask(
                    ProcessChainBuilder.fromNode(
                                    clickTask.new RequestNode<>(
                                            request,
                                            callback
                                    )
                            )
                            .then(new FilterUploadNode2<>())
                            .then(new ClickResultProcessNode(
                                    clickTask,
                                    "",
                                    cacheKey,
                                    imageUrl,
                                    request,
                                    callback)
                            )
            );
        }
        task.withBizName("imageocr");
        task.withTag(clickTask.getTaskKey());
        task.addListener(new ClickTaskListener(clickTask));
        pendingRequest.task = task;
        task.addListener(new ProcessListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNodeResult(boolean end, @Nullable IProcessNode<?, ?, ?> finishedNode) {
                // An entry leaves the list on the first node result or finish. Removing an entry
                // that is already gone returns false and changes nothing, so both callbacks may
                // fire.
                pendingRequests.remove(pendingRequest);
            }

            @Override
            public void onNodeMessage(int message, IProcessNode node, Object data) {
            }

            @Override
            public void onNodeCancel(IProcessNode node) {
            }

            @Override
            public void onNodeFinish(@Nullable IProcessNode<?, ?, ?> finishedNode) {
                pendingRequests.remove(pendingRequest);
            }
        });
        // The entry is added before submission, so a callback fired as soon as the task is
        // submitted still has an entry to remove.
        pendingRequests.add(pendingRequest);
        taskManager.addTask(request, task);
    }

    /**
     * Edit OCR turns the task's UI state on before submitting. TaskStateListener watches the
     * chain, which ends in EditImageOcrNode with the caller's holder.
     */
    public void requestEditImageOcr(
            OcrPageData request,
            @NonNull ValueHolder<RequestParams2> callback) {
        if (!isValidRequest(request)) {
            return;
        }
        EditImageOcrTask task = new EditImageOcrTask(context);
        task.updateUiState(true);
        PaperNodeTask paperNodeTask = new PaperNodeTask(
                ProcessChainBuilder.fromNode(
                        task.new RequestNode<>(request, callback)
                )
                        .then(new FilterUploadNode2<>())
                        .then(new EditImageOcrNode(task, "", callback))
        );
        paperNodeTask.withBizName("imageocr");
        paperNodeTask.withTag(task.getTaskKey());
        paperNodeTask.addListener(new TaskStateListener(task));
        taskManager.addTask(request, paperNodeTask);
    }

    /**
     * Unlike the edit, instance, one-tap and tokens methods, this one never calls updateUiState
     * and attaches only a TaskLogListener.
     */
    public void requestGlobalTokens(OcrPageData request, @NonNull ValueHolder<RequestParams2> callback) {
        if (!isValidRequest(request)) {
            return;
        }
        GlobalTokensTask task = new GlobalTokensTask(context);
        PaperNodeTask paperNodeTask;
        // If GlobalTokensNetworkNode has already cached text under this image URL, a single cache
        // node replaces the request and upload nodes.
        if (ImageOCRCacheManager.getInstance().hasText(request.getImageUrl())) {
            paperNodeTask = new PaperNodeTask(
                    ProcessChainBuilder.fromNode(
                            new GlobalTokensCacheNode(task, "", request)
                    )
            );
        } else {
            paperNodeTask = new PaperNodeTask(
                    ProcessChainBuilder.fromNode(
                                    task.new RequestNode<>(request, callback)
                            )
                            .then(new FilterUploadNode2<>())
                            .then(new GlobalTokensNetworkNode(task, "", request))
            );
        }
        paperNodeTask.withBizName("imageocr");
        paperNodeTask.withTag(task.getTaskKey());
        paperNodeTask.addListener(new classification.TaskLogListener());
        taskManager.addTask(request, paperNodeTask);
    }

    /**
     * Local tokens always take the network chain, because LocalTokensNode stores nothing in a
     * cache.
     */
    public void requestLocalTokens(OcrPageData request, @NonNull ValueHolder<RequestParams2> callback) {
        if (!isValidRequest(request)) {
            return;
        }
        LocalTokensTask task = new LocalTokensTask(context);
        PaperNodeTask paperNodeTask = new PaperNodeTask(
                ProcessChainBuilder.fromNode(
                                task.new RequestNode<>(request, callback)
                        )
                        .then(new FilterUploadNode2<>())
                        .then(new LocalTokensNode(task, "", request))
        );
        paperNodeTask.withBizName("imageocr");
        paperNodeTask.withTag(task.getTaskKey());
        paperNodeTask.addListener(new classification.TaskLogListener());
        taskManager.addTask(request, paperNodeTask);
    }

    /**
     * The caller's holder also goes to InstanceNode, which reads get_instance_info from its
     * extras. ResetOnFinishListener turns the UI state back off on the first node result.
     */
    public void requestInstance(OcrPageData request, @NonNull ValueHolder<RequestParams2> callback) {
        if (!isValidRequest(request)) {
            return;
        }
        InstanceTask task = new InstanceTask(context);
        task.updateUiState(true);
        PaperNodeTask paperNodeTask = new PaperNodeTask(
                ProcessChainBuilder.fromNode(
                        task.new RequestNode<>(request, callback)
                )
                        .then(new FilterUploadNode2<>())
                        .then(new InstanceNode(task, "", callback, request))
        );
        paperNodeTask.withBizName("imageocr");
        paperNodeTask.withTag(task.getTaskKey());
        paperNodeTask.addListener(new ResetOnFinishListener(task));
        taskManager.addTask(request, paperNodeTask);
    }

    /**
     * OneTapResetListener undoes the updateUiState(true) below on the first node result.
     */
    public void requestOneTap(OcrPageData request, @NonNull ValueHolder<RequestParams2> callback) {
        if (!isValidRequest(request)) {
            return;
        }
        OneTapTask task = new OneTapTask(context);
        task.updateUiState(true);
        PaperNodeTask paperNodeTask = new PaperNodeTask(
                ProcessChainBuilder.fromNode(
                        task.new RequestNode<>(request, callback)
                )
                        .then(new FilterUploadNode2<>())
                        .then(new OneTapNode(task, "", callback))
        );
        paperNodeTask.withBizName("imageocr");
        paperNodeTask.withTag(task.getTaskKey());
        paperNodeTask.addListener(new OneTapResetListener(task));
        taskManager.addTask(request, paperNodeTask);
    }

    /**
     * Tokens use a TransformTask whose chain ends in OcrCacheProcessNode. OcrResetListener turns
     * the UI state back off on the first node result.
     */
    public void requestTokens(OcrPageData request, @NonNull ValueHolder<RequestParams2> callback) {
        if (!isValidRequest(request)) {
            return;
        }
        TransformTask task = new TransformTask(context);
        task.updateUiState(true);
        PaperNodeTask paperNodeTask = new PaperNodeTask(
                ProcessChainBuilder.fromNode(
                        task.new RequestNode<>(request, callback)
                )
                        .then(new FilterUploadNode2<>())
                        .then(new OcrCacheProcessNode(task, "", callback))
        );
        paperNodeTask.withBizName("imageocr");
        paperNodeTask.withTag(task.getTaskKey());
        paperNodeTask.addListener(new OcrResetListener(task));
        taskManager.addTask(request, paperNodeTask);
    }

}
