package bundle.task;

import android.webkit.ValueCallback;

import com.uc.pars.bundle.PackageManager;

/**
 * Turns a Boolean download outcome into listener calls, passing the stored flag along.
 */
public final class DownloadResultCallback implements ValueCallback {
    public final PackageManager.DownloadListenerImpl listener;
    public final boolean flag;

    public DownloadResultCallback(PackageManager.DownloadListenerImpl downloadListenerImpl, boolean z) {
        this.listener = downloadListenerImpl;
        this.flag = z;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        PackageManager.DownloadListenerImpl downloadListenerImpl = this.listener;
        boolean z = this.flag;
        // The value must be a non-null Boolean, or the cast and unboxing throw.
        if (((Boolean) obj).booleanValue()) {
            downloadListenerImpl.onDownloadResult(z, 0);
        } else {
            // Any failure is reported with the fixed code -20003.
            downloadListenerImpl.onError(z, -20003);
        }
    }
}
