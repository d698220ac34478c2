/*
 * Counts the results of one batch of picture saves and shows a success toast once the last one
 * finishes, if at least one succeeded.
 */
package app.pictureviewer;

import android.os.Bundle;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.ui.toast.ToastManager;

import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadResultCallback implements ValueCallback {
    /**
     * The two counters are shared by every callback of the batch, so the counts cover all the
     * saves, not just one.
     */
    public final AtomicInteger completedCount;
    public final AtomicInteger successCount;
    public final int totalCount;

    public DownloadResultCallback(AtomicInteger completedCount, AtomicInteger successCount, int totalCount) {
        this.completedCount = completedCount;
        this.successCount = successCount;
        this.totalCount = totalCount;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Bundle bundle = (Bundle) value;
        if (bundle != null) {
            completedCount.getAndIncrement();
            // A result without the succeed flag counts as a success, and a null value is not
            // counted at all. With a total of 3 and results true, false, true, the toast shows on
            // the third.
            if (bundle.getBoolean("succeed", true)) {
                successCount.getAndIncrement();
            }
            if (completedCount.get() == totalCount && successCount.get() > 0) {
                ToastManager.getInstance().showToast(R.string.pic_viewer_download_success_toast, Toast.LENGTH_SHORT);
            }
        }
    }
}
