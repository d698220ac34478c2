/*
 * Fans edit events out to registered listeners. Each EditEventListener callback on the dispatcher
 * wraps its arguments in a notifier and passes it to dispatch, which applies that one notifier to
 * every registered entry. Registration, removal, release and the snapshot taken in dispatch all
 * lock the same listener map, so listeners can change while an event is being delivered. Each
 * listener is called on the executor it was registered with, or synchronously on the dispatching
 * thread when that executor is null.
 */
package com.alrivik.feature.study.edit.result.domain;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.data.LoadState2;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import function.Consumer2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.Executor;

/**
 * 事件分发器：处理编辑事件的发布和监听器管理
 */
public class EditEventDispatcher implements EditEventListener {
    /**
     * Keyed by listener, so adding the same listener again replaces its entry and executor but
     * keeps its original position in delivery order, as LinkedHashMap does for existing keys.
     */
    @NonNull
    private final LinkedHashMap<EditEventListener, ListenerEntry> listeners;

    public EditEventDispatcher() {
        this.listeners = new LinkedHashMap<>();
    }

    @Override
    public void onStateChanged(LoadState2 state) {
        dispatch(new StateChangeNotifier(state));
    }

    @Override
    public void onUpdateRequested(@NonNull EditRequest action, @NonNull EditRequestCallback.CallbackResult result) {
        dispatch(new EditRequestNotifier(action, result));
    }

    @Override
    public void onFinish() {
        dispatch(new CompleteNotifier());
    }

    /**
     * 分发事件，监听器指定了执行器时在该执行器上回调
     */
    private void dispatch(Consumer2<ListenerEntry> operation) {
        ArrayList eventListeners;
        synchronized (this.listeners) {
            // The entries are copied under the lock and the copy is iterated outside it, so a
            // callback may add or remove listeners without a ConcurrentModificationException; a
            // listener removed during dispatch can still receive this event.
            eventListeners = new ArrayList(this.listeners.values());
        }
        for (ListenerEntry listenerEntry : (ArrayList<ListenerEntry>) eventListeners) {

            // With an executor the call is only queued, so delivery order across listeners is not
            // guaranteed and this method may return before the listener runs.
            if (listenerEntry.executor != null) {
                listenerEntry.executor.execute(() -> {
                    operation.accept(listenerEntry);
                });
            } else {
                operation.accept(listenerEntry);
            }
        }
    }

    /**
     * 添加事件监听器
     */
    public void addListener(EditEventListener listener, Executor executor) {
        synchronized (this.listeners) {
            this.listeners.put(listener, new ListenerEntry(listener, executor));
        }
    }

    /**
     * 移除事件监听器
     */
    public void removeListener(EditEventListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        synchronized (this.listeners) {
            this.listeners.clear();
        }
    }

    static class ListenerEntry {
        final EditEventListener listener;

        final Executor executor;

        public ListenerEntry(EditEventListener listener, Executor executor) {
            this.listener = listener;
            this.executor = executor;
        }
    }
}
