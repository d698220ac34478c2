/*
 * Per-frame test that completes a future with true once the focus, exposure and white balance
 * states have all settled, or with a default value once an elapsed-time window has passed.
 * CaptureCheckCallback calls checkConverged for each completed capture and drops the check once it
 * returns true. The callback argument to the constructor is not stored.
 */
package camera.capture;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.CameraCaptureMetaData$AeState;
import androidx.camera.core.impl.CameraCaptureMetaData$AfMode;
import androidx.camera.core.impl.CameraCaptureMetaData$AfState;
import androidx.camera.core.impl.CameraCaptureMetaData$AwbState;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.concurrent.futures.CallbackToFutureAdapter;

class ConvergenceCheck implements CaptureCheckCallback.ConvergenceListener {
    final CaptureCheckCallback.CheckToken token;
    final CallbackToFutureAdapter.Completer completer;
    /**
     * Elapsed realtime in milliseconds when the window began; 0 or less disables the timeout, so
     * the check waits for convergence alone.
     */
    final long startTime;
    final long timeoutMillis;
    final Object defaultValue;

    ConvergenceCheck(CaptureCheckCallback callback, CaptureCheckCallback.CheckToken token, CallbackToFutureAdapter.Completer completer, long startTime, long timeoutMillis, Object defaultValue) {
        this.token = token;
        this.completer = completer;
        this.startTime = startTime;
        this.timeoutMillis = timeoutMillis;
        this.defaultValue = defaultValue;
    }

    @Override
    public boolean checkConverged(@NonNull CameraCaptureResult captureResult) {
        boolean afConverged = false;

        boolean converged = false;
        // A null result leaves converged false, so only the timeout can end the check on that
        // frame.
        if (captureResult != null) {
            // The AF state only matters while an AF mode other than OFF or UNKNOWN is reported.
            boolean afAutoModeTriggered = (captureResult.e() != CameraCaptureMetaData$AfMode.OFF &&
                    captureResult.e() != CameraCaptureMetaData$AfMode.UNKNOWN);

            // Without an active AF mode the focus state counts as converged.
            afConverged = !afAutoModeTriggered ||
                    (captureResult.c() == CameraCaptureMetaData$AfState.PASSIVE_FOCUSED
                            || captureResult.c() == CameraCaptureMetaData$AfState.LOCKED_FOCUSED
                            || captureResult.c() == CameraCaptureMetaData$AfState.LOCKED_NOT_FOCUSED);

            // FLASH_REQUIRED and UNKNOWN count as settled, so an unreported AE state does not hold
            // the check open.
            boolean aeConverged = (captureResult.f() == CameraCaptureMetaData$AeState.CONVERGED
                    || captureResult.f() == CameraCaptureMetaData$AeState.FLASH_REQUIRED
                    || captureResult.f() == CameraCaptureMetaData$AeState.UNKNOWN);

            boolean awbConverged = (captureResult.d() == CameraCaptureMetaData$AwbState.CONVERGED
                    || captureResult.d() == CameraCaptureMetaData$AwbState.UNKNOWN);

            converged = afConverged && aeConverged && awbConverged;
        }

        // Only true completes here; an unsettled frame maps to null and falls through to the
        // timeout test.
        final Boolean completionValue = converged ? true : null;

        final CallbackToFutureAdapter.Completer mCompleter = this.completer;
        if (completionValue != null) {
            mCompleter.set(completionValue);
            return true;
        }

        final long mStartTimeNs = this.startTime;
        // Example: start 5000 and timeout 1000; at 6001 the duration of 1001 exceeds the timeout
        // and the default completes the future, while at 6000 the strict comparison waits for the
        // next frame.
        if (mStartTimeNs > 0) {
            final long duration = SystemClock.elapsedRealtime() - mStartTimeNs;
            if (duration > this.timeoutMillis) {
                mCompleter.set(defaultValue);
                return true;
            }
        }

        // Not done yet; the check stays registered and is tested again on the next capture result.
        return false;
    }
}
