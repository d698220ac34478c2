/*
 * Runnable that shows one short toast with a fixed string resource each time it runs.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class ShowTipToastTask implements Runnable {
    @Override
    public void run() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.AbsInteractHandler_1dbd7e05), Toast.LENGTH_SHORT);
    }
}
