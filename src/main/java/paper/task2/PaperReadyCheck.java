/*
 * Readiness contract: checkReady reports readiness through a Boolean callback, and isReady answers
 * synchronously.
 */
package paper.task2;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

public interface PaperReadyCheck {
    boolean checkReady(@NonNull ValueCallback<Boolean> listener);

    boolean isReady();
}
