/*
 * Value callback that expects a Boolean and shows the free-copy tip toast only when that value is
 * false.
 */
package com.alrivik.feature.webwindow;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class FreeCopyToastCallback implements ValueCallback {

    @Override
    public final void onReceiveValue(Object obj) {
        // A null or non-Boolean value makes this cast or unboxing throw.
        boolean z = (Boolean) obj;
        if (!z) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.free_copy_tip), 0);
        }
    }
}
