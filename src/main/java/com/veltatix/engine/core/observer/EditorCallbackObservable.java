/*
 * Fans editor engine callbacks out to registered TransferTask observers on the UI thread.
 * Registering and unregistering tolerate duplicates and unknown observers instead of letting the
 * base Observable throw, and unregisterByName drops every observer whose name matches. Each notify
 * method posts one runnable, which walks the observer list only when it runs and skips inactive
 * observers.
 */
package com.veltatix.engine.core.observer;

import android.database.Observable;
import android.text.TextUtils;

import com.veltatix.base.utils.ThreadUtils;
import com.veltatix.engine.core.ContainerEffectEditor;

import transfer.TransferTask;

/**
 * Des:对EditorEngine的一些异步回调进行响应的Observable
 */

public class EditorCallbackObservable extends Observable<TransferTask> {

    @Override
    public void registerObserver(TransferTask observer) {
        // The base Observable throws IllegalStateException for an observer already in mObservers,
        // so this check turns a duplicate registration into a no-op.
        if (mObservers.contains(observer)) {
            return;
        }
        super.registerObserver(observer);
    }

    /**
     * 反注册监听
     *
     * @param observer 监听对象
     */
    @Override
    public void unregisterObserver(TransferTask observer) {
        // The base class throws for a null or unregistered observer, so both cases return quietly
        // here.
        if (null == observer || !mObservers.contains(observer)) {
            return;
        }
        super.unregisterObserver(observer);
    }

    public void unregisterByName(String name){
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Walking from the end makes removal inside the loop work: deleting index i shifts only
        // later elements, and those were already checked. Names are compared with
        // TextUtils.equals, so an observer with a null name never matches the non-empty name
        // required above.
        for (int i = mObservers.size() -1;i >= 0; i--) {
            TransferTask observer = mObservers.get(i);
            if (null != observer && TextUtils.equals(observer.getName(), name)) {
                super.unregisterObserver(observer);
            }
        }
    }

    public void notifyClipChanged(ContainerEffectEditor editor, boolean otherInfoChanged, long curPos) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (TransferTask observer : mObservers) {
                    if (observer.isActive()){
                        observer.onClipChanged(editor, otherInfoChanged, curPos);
                    }
                }
            }
        });
    }

    public void notifyClipStateChanged(ContainerEffectEditor editor, boolean isPlaying, long curPos) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (TransferTask observer : mObservers) {
                    if (observer.isActive()){
                        observer.onClipStateChanged(editor, isPlaying, curPos);
                    }
                }
            }
        });
    }

    /**
     * 将任务分发给所有可用的监听对象
     *
     * @param run 运行时在线程消息里
     */
    public void dispatchRunnable(Runnable run) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (TransferTask observer : mObservers) {
                    if (observer.isActive()){
                        observer.onDispatchRunnable(run);
                    }
                }
            }
        });
    }
}
