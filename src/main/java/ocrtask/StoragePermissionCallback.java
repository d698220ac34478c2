package ocrtask;

import android.webkit.ValueCallback;

/**
 * Answer of the storage permission request for an OCR edit action: runs the action when granted,
 * the failure runnable otherwise.
 */
public final class StoragePermissionCallback implements ValueCallback<Boolean> {
    public final Runnable runnable;
    public final Runnable failedRunnable;

    public StoragePermissionCallback(Runnable runnable, Runnable failedRunnable) {
        this.runnable = runnable;
        this.failedRunnable = failedRunnable;
    }

    @Override
    public void onReceiveValue(Boolean granted) {
        if (Boolean.TRUE.equals(granted)) {
            runnable.run();
        } else {
            failedRunnable.run();
        }
    }
}
