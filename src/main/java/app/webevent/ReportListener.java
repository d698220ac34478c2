/*
 * Declares a one-method callback that receives a non-null WebEventRecorder.
 */
package app.webevent;

import org.jetbrains.annotations.NotNull;

public interface ReportListener {
    void onReport(@NotNull WebEventRecorder webEventRecorder);
}
