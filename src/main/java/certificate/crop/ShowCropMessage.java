/*
 * A Runnable that shows one fixed string resource as a toast. CertificateCropper posts it when a
 * crop run fails in the quality-data branch.
 */
package certificate.crop;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class ShowCropMessage implements Runnable {
    public ShowCropMessage() {
    }

    @Override
    public final void run() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.SelfieCropManager_2cc995b9), 0);
    }
}
