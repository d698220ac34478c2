/*
 * Callback contract that hands a result code with an optional message to the caller, then signals
 * finish.
 */
package app.keepalive2;

import org.jetbrains.annotations.Nullable;

/**
 * Description: 回调给调用方
 */
public interface ResultCallback {
    void onResult(long code, @Nullable String msg);

    void onFinish();
}
