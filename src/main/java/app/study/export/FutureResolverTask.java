/*
 * Resolver that mirrors an existing ListenableFuture into a new adapter future: when the source
 * finishes, a ConsumeResultTask holding both the source and the completer runs on the main-thread
 * executor.
 */
package app.study.export;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.pay.ConsumeResultTask;

import app.support.MainThreadExecutor;

public final class FutureResolverTask implements CallbackToFutureAdapter.Resolver {
    public final ListenableFuture future;

    public FutureResolverTask(ListenableFuture listenableFuture) {
        this.future = listenableFuture;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The listener runs on success, failure or cancellation, and runs promptly if the source
        // is already done.
        this.future.addListener(new ConsumeResultTask(this.future, completer), MainThreadExecutor.getInstance());
        return null;
    }
}
