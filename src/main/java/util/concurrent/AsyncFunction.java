/*
 * Functional interface turning an input, possibly null, into a ListenableFuture of the output;
 * apply may throw any checked exception.
 */
package util.concurrent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.common.util.concurrent.ListenableFuture;

@RequiresApi(api = 21)
@FunctionalInterface
public interface AsyncFunction<I, O> {
    @NonNull
    ListenableFuture<O> apply(@Nullable I i) throws Exception;
}
