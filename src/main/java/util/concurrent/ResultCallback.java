/*
 * Future callback that fixes the nullability of FutureCallback's methods: failures carry a
 * non-null Throwable, successes a value that may be null.
 */
package util.concurrent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@RequiresApi(api = 21)
public interface ResultCallback<V> extends androidx.camera.core.impl.utils.futures.FutureCallback<V> {
    void onFailure(@NonNull Throwable th);

    void onSuccess(@Nullable V v);
}
