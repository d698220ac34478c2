/*
 * Callback interface that receives a non-null map from string keys to values.
 */
package app.coroutine;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface MapConsumer {
    void accept(@NotNull Map<String, ? extends Object> result);
}
