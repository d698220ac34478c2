/*
 * Resolver that completes a future off the calling thread. Each attachCompleter call starts a new
 * thread that runs LicenseProcessTask.collectResults with the task and the completer, and the
 * method returns null as the debug tag.
 */
package com.alrivik.feature.study.main.license.edit;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class ThreadedResolver implements CallbackToFutureAdapter.Resolver {
    public final LicenseProcessTask processTask;

    public ThreadedResolver(LicenseProcessTask processTask) {
        this.processTask = processTask;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
      LicenseProcessTask task = this.processTask;
      Thread thread = new Thread(() -> {
         LicenseProcessTask.collectResults(task, completer);
      });
      thread.start();
      return null;
    }
}
