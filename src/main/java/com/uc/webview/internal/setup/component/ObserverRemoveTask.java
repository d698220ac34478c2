/*
 * Runnable that, once the patch task's owner reports it can start, removes the task's observer
 * from the observable class by reflection and clears the owner's pending task. The done flag makes
 * this happen at most once.
 */
package com.uc.webview.internal.setup.component;

import com.uc.webview.base.ReflectUtils;

/**
 * Removes the pars observer of a patch task once its owner can start.
 *
 * @see PatchTask
 */
public final class ObserverRemoveTask implements Runnable {
    public final PatchTask task;

    public ObserverRemoveTask(PatchTask task, PackageEntry item) {
        this.task = task;
    }

    @Override
    public final void run() {
        // The unlocked check spares later runs the lock; it is repeated inside the lock, where
        // done is set, so only one run proceeds.
        if (task.done) return;
        synchronized (task) {
            if (task.done) return;
            // If the owner cannot start yet, done stays false and a later run can try again.
            if (!task.owner.canStart()) return;
            task.done = true;
        }

        Object observer = task.observer;
        if (observer != null) {
            String n = task.owner.name;
            try {
                // A failed removal is ignored; the observer reference is cleared either way.
                ReflectUtils.invokeWithClass(null, TaskUtils.observableClass, "removeObserver", new Class[]{TaskUtils.observerClass}, new Object[]{observer});
            } catch (Throwable e) {
            }
            task.observer = null;
        }

        task.owner.pendingTask = null;
    }
}
