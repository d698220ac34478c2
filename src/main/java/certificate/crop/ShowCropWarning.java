/*
 * A Runnable that shows one fixed string resource as a toast. CertificateCropper posts it when a
 * first crop run, made without quality data, fails.
 */
package certificate.crop;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class ShowCropWarning implements Runnable {
    public ShowCropWarning() {
    }

    @Override
    public final void run() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.SelfieCropManager_9cbb3d64), 0);
    }
}
