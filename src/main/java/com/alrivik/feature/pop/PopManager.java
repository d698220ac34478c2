/*
 * Keeps waiting pop requests in a list sorted by priority and publishes one at a time through a
 * LiveData that PopContainer observes. enqueue shows the new head at once when nothing is current
 * or pending. Otherwise a request waits until the current value becomes null, and then a forever
 * observer calls showNext. pendingRequest covers the gap between postValue and delivery, while
 * getValue still returns the old value.
 */
package com.alrivik.feature.pop;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import web.callback.ConstantsHolder;

/**
 * 用于对浮动消息类弹层进行优先级管理，并触发观察者进行弹层展示
 * {@link PopContainer} 是展示端
 */
public class PopManager {
    private final List<PopRequest> queue;
    private final Comparator<PopRequest> priorityComparator;
    private MutableLiveData<PopRequest> currentRequest;
    // Request posted by showNext that observers have not received yet.
    private volatile PopRequest pendingRequest;

    static class InstanceHolder {
        /**
         * The single instance is created when getInstance first loads the holder class.
         */
        static PopManager INSTANCE = new PopManager(null);
    }

    PopManager(ConstantsHolder holder) {
        queue = new CopyOnWriteArrayList<>();
        // Ascending order puts the smallest priority number at the head. Collections.sort is
        // stable, so requests with equal priority keep their enqueue order: priorities 1000, 10,
        // 1000 sort to 10, 1000, 1000.
        priorityComparator = (o1, o2) -> o1.priority - o2.priority;
        currentRequest = new MutableLiveData<>(null);
        // observeForever must be called on the main thread, hence the post to the UI thread.
        ThreadManager.runOnUiThread(() -> observeRequests(PopManager.this));
    }

    public static void observeRequests(PopManager popManager) {
        popManager.currentRequest.observeForever(popRequest -> {
            popManager.pendingRequest = null;
            if (popRequest == null) {
                popManager.showNext();
            }
        });
    }

    public static PopManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private synchronized void showNext() {
        if (queue.isEmpty()) {
            return;
        }
        PopRequest request = queue.get(0);
        if (request == null) {
            showNext();
        } else {
            queue.remove(request);
            pendingRequest = request;
            currentRequest.postValue(request);
        }
    }

    public synchronized void removeByTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // Iterating from the end keeps the indices of unvisited items valid as matches are
        // removed.
        for (int i = queue.size() - 1; i >= 0; i--) {
            PopRequest queueItem = queue.get(i);
            if (tag.equals(queueItem.tag)) {
                queue.remove(i);
            }
        }
        // Posting null dismisses the request showing with this tag, and that triggers showNext.
        PopRequest shown = pendingRequest != null ? pendingRequest : currentRequest.getValue();
        if (shown != null && tag.equals(shown.tag)) {
            currentRequest.postValue(null);
        }
    }

    public MutableLiveData<PopRequest> getCurrentRequest() {
        return currentRequest;
    }

    /**
     * 入队
     *
     * @param request
     */
    public synchronized void enqueue(PopRequest request) {
        queue.add(request);
        Collections.sort(queue, priorityComparator);
        if (currentRequest.getValue() == null && pendingRequest == null) {
            showNext();
        }
    }

}
