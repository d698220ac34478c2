/*
 * When run, shows the manager's loading toast with fixed text and -1 as the second argument.
 */
package com.talvovex.wellevex;

import com.alrivik.ui.toast.ToastManager;

public final class LoadingToastRunnable implements Runnable {
    @Override
    public final void run() {
        ToastManager.getInstance().showLoadingToast("加载中", -1);
    }
}
