// Stand-in for CameraX's future helpers (androidx.camera; not served to this build): hands on to Guava's Futures
// (served). Shrunk names the app uses: h immediateFuture, m transform, n transformAsync.
package androidx.camera.core.impl.utils.futures;

import androidx.arch.core.util.Function;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executor;

public final class Futures {
    private Futures() {
    }

    public static <V> ListenableFuture<V> immediateFuture(V value) {
        return com.google.common.util.concurrent.Futures.immediateFuture(value);
    }

    public static <V> ListenableFuture<V> h(V value) {
        return immediateFuture(value);
    }

    public static <I, O> ListenableFuture<O> transform(ListenableFuture<I> input,
                                                       final Function<? super I, ? extends O> function,
                                                       Executor executor) {
        return com.google.common.util.concurrent.Futures.transform(input,
                new com.google.common.base.Function<I, O>() {
                    @Override
                    public O apply(I value) {
                        return function.apply(value);
                    }
                }, executor);
    }

    public static <I, O> ListenableFuture<O> m(ListenableFuture<I> input, Function<? super I, ? extends O> function,
                                               Executor executor) {
        return transform(input, function, executor);
    }

    public static <I, O> ListenableFuture<O> n(ListenableFuture<I> input,
                                               final AsyncFunction<? super I, ? extends O> function,
                                               Executor executor) {
        return com.google.common.util.concurrent.Futures.transformAsync(input,
                new com.google.common.util.concurrent.AsyncFunction<I, O>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public ListenableFuture<O> apply(I value) throws Exception {
                        return (ListenableFuture<O>) function.apply(value);
                    }
                }, executor);
    }

    public static <V> void addCallback(ListenableFuture<V> future, final FutureCallback<? super V> callback,
                                       Executor executor) {
        com.google.common.util.concurrent.Futures.addCallback(future,
                new com.google.common.util.concurrent.FutureCallback<V>() {
                    @Override
                    public void onSuccess(V value) {
                        callback.onSuccess(value);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        callback.onFailure(t);
                    }
                }, executor == null ? MoreExecutors.directExecutor() : executor);
    }
}
