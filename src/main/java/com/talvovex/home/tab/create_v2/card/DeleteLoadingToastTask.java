/*
 * Runnable that shows a loading toast with the deleting text when run.
 */
package com.talvovex.home.tab.create_v2.card;

import com.alrivik.ui.toast.ToastManager;

public final class DeleteLoadingToastTask implements Runnable {

    @Override
    public final void run() {
        ToastManager.getInstance().showLoadingToast("删除中", -1);
    }
}
