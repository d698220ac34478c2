/*
 * Shows a long toast with a fixed privacy string; FilterTestCallback posts it through
 * ThreadManager when a result has no output image.
 */
package com.alrivik.feature.study.privacy;

import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class ShowPrivacyToastRunnable implements Runnable{

    @Override final
    public void run() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ScanFilePrivacyConfig_7a36b84f), Toast.LENGTH_LONG);
    }
}
