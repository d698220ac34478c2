/*
 * Converts raw byte counts into a 0-to-1 fraction and forwards only some of them to an upload
 * progress callback, and only while enabled is true. Every call whose percentage truncates to a
 * multiple of ten is reported, so several calls in one ten-percent band can each be reported.
 */
package com.alrivik.feature.aichat;

import com.uc.sdk.ulog.ULog;
import com.alrivik.ai.oss.ProgressFileInputStream;
import com.alrivik.ai.oss.UploadProgressCallback;

import java.util.HashMap;

public final class ProgressThrottleListener implements ProgressFileInputStream.ProgressListener {
    public final boolean enabled;
    public final UploadProgressCallback progressListener;
    public ProgressThrottleListener(boolean enabled, UploadProgressCallback progressListener) {
        this.enabled = enabled;
        this.progressListener = progressListener;
    }

    @Override
    public final void onProgressChanged(long bytesRead, long totalBytes) {
        // Float division: 512 of 1024 gives 0.5, which is 50 percent and is reported, while 0.37
        // gives 37 and is skipped. A zero total gives Infinity or NaN, and both pass the check
        // below.
        float progress = (float) bytesRead / totalBytes;
        // only report on completion or at every full 10 percent
        if (enabled && progressListener != null && (progress >= 1 || (int) (progress * 100) % 10 == 0)) {
            ULog.i("KMPAIUpload", "progress: " + progress);
            // Always reports type 1 with an empty extras map.
            progressListener.onProgress(progress, 1, new HashMap<>());
        }
    }
}
