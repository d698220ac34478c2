package camera.capture;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * Extended {@link CameraCaptureCallback} to check the capture state on each frame to
 * determine if focus and exposure have converged.
 */
public final class CaptureCheckCallback extends CameraCaptureCallback {
    /**
     * Guarded by its own monitor because checks are added from the caller's thread and evaluated
     * on capture-result callbacks.
     */
    private final Set<ConvergenceListener> checkers = new HashSet<>();

    public interface CheckToken<T> {
    }

    /**
     * Registers a check that completes the given completer with {@code true} once focus,
     * exposure and white balance have converged, or with the default value once the timeout
     * has passed. The check is removed when it has completed the completer.
     *
     * @param callback        The callback that receives the capture results.
     * @param token           Identifies the owner of the check.
     * @param startTime       Elapsed realtime in milliseconds at which the timeout window starts,
     *                        or 0 for no timeout.
     * @param timeoutMillis   The timeout, relative to the given start time.
     * @param defaultValue    The value to complete with on timeout.
     * @param completerFuture The completer to complete.
     * @return A tag describing the future.
     */
    public static Object addCaptureCheck(CaptureCheckCallback callback, CheckToken token, long startTime, long timeoutMillis,
                                                         Object defaultValue, CallbackToFutureAdapter.Completer completerFuture) {

        ConvergenceCheck listener = new ConvergenceCheck(callback, token, completerFuture, startTime, timeoutMillis, defaultValue);
        synchronized (callback.checkers) {
            callback.checkers.add(listener);
        }
        return "checkCaptureResult";
    }

    @Override
    public void onCaptureCompleted(@NonNull CameraCaptureResult captureResult) {
        // When the focus and exposure states have converged, or when a timeout has occurred, remove
        // the listeners.
        Set<ConvergenceListener> removeSet = null;
        synchronized (checkers) {
            // Iterates a copy so the live set is never modified while being walked.
            Set<ConvergenceListener> checkers = new HashSet<>(this.checkers);
            for (final ConvergenceListener listener : checkers) {
                // A listener returning true has already completed its completer and must not be
                // asked again.
                if (listener.checkConverged(captureResult)) {
                    if (removeSet == null) {
                        removeSet = new HashSet<>();
                    }
                    removeSet.add(listener);
                }
            }

            // Remove listeners that are converged or timed out
            if (removeSet != null) {
                // Removing after the loop keeps each check evaluated at most once per frame.
                this.checkers.removeAll(removeSet);
            }
        }
    }

    interface ConvergenceListener {
        boolean checkConverged(@NonNull CameraCaptureResult cameraCaptureResult);
    }
}
