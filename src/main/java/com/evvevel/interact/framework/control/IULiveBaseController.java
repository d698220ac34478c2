/*
 * Controller contract tied to the AndroidX lifecycle. The OnLifecycleEvent annotations route
 * ON_RESUME, ON_PAUSE and ON_DESTROY to the matching methods once the observer is added to a
 * Lifecycle. Long-running work is keyed by an int process id. ProcessListener callbacks are
 * registered per id, and start, end and cancel entry points drive the work.
 */
package com.evvevel.interact.framework.control;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public interface IULiveBaseController extends LifecycleObserver {
    /**
     * Only onProcessed must be implemented; the progress, failure and cancel callbacks default to
     * no-ops.
     */
    abstract class ProcessListener {
        public abstract <T> void onProcessed(T... params);

        public <T> void onProcessing(int progress, T... params) {
        }

        public <T> void onProcessFail(T... params) {
        }

        public <T> void onProcessCancel(T... params) {
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume();

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause();

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy();

    <T> void startProcess(int processID, final ProcessListener listener, T... params);

    void addProcessListener(int processID, final ProcessListener listener);

    void removeProcessListener(int processID, final ProcessListener listener);

    void removeProcessListener(int processID);

    <T> void startProcess(int processID, T... params);

    <T> void endProcess(int processID, T... params);

    <T> void cancelProcess(int processID, T... params);
}
