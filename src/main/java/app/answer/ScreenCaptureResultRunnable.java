/*
 * Bundles a ScreenCaptureActivity, request code and result Intent so that
 * ScreenCaptureActivity.sendCaptureResult can be called later by whatever executes this Runnable.
 * run passes the three stored values through unchanged.
 */
package app.answer;

import android.content.Intent;

import com.alrivik.feature.answer.screencapture.ScreenCaptureActivity;

public final class ScreenCaptureResultRunnable implements Runnable {
    public final ScreenCaptureActivity activity;
    public final int requestCode;
    public final Intent data;

    public ScreenCaptureResultRunnable(ScreenCaptureActivity activity, int requestCode, Intent data) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.data = data;
    }

    @Override
    public final void run() {
        int requestCode = this.requestCode;
        Intent data = this.data;
        com.alrivik.feature.answer.screencapture.ScreenCaptureActivity.sendCaptureResult(activity, requestCode, data);
    }
}
