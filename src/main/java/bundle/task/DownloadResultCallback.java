/*
 * ValueCallback that turns a Boolean download outcome into a call on PackageManager's download
 * listener, passing along the flag it was built with.
 */
package bundle.task;

import android.webkit.ValueCallback;

import com.uc.pars.bundle.PackageManager;

public final class DownloadResultCallback implements ValueCallback {
    public final PackageManager.DownloadListenerImpl listener;
    public final boolean flag;

    public DownloadResultCallback(PackageManager.DownloadListenerImpl downloadListenerImpl, boolean fromExternalDownloader) {
        this.listener = downloadListenerImpl;
        this.flag = fromExternalDownloader;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object success) {
        PackageManager.DownloadListenerImpl downloadListenerImpl = this.listener;
        boolean fromExternalDownloader = this.flag;
        // true reports result code 0 through onDownloadResult, and false reports error -20003
        // through onError. The value must be a non-null Boolean, or the unboxing fails.
        if (((Boolean) success).booleanValue()) {
            downloadListenerImpl.onDownloadResult(fromExternalDownloader, 0);
        } else {
            downloadListenerImpl.onError(fromExternalDownloader, -20003);
        }
    }
}
