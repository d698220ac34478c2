/*
 * When run, shows a loading toast with the text "加载中" and duration -1 through ToastManager.
 */
package com.talvovex.home.detail.card.widget;

import com.alrivik.ui.toast.ToastManager;

public final class LoadingToastRunnable2 implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        int i = ASDetailTemplatePicView.DEFAULT_ACTION;
        ToastManager.getInstance().showLoadingToast("加载中", -1);
    }
}
