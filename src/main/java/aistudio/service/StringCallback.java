/*
 * Callback receiving a single non-null string result.
 */
package aistudio.service;

import org.jetbrains.annotations.NotNull;

public interface StringCallback {
    void onResult(@NotNull String result);
}
