/*
 * Forwards an exit dialog's button clicks, together with a flag fixed at construction, to
 * CyleRioWindowManager.onExitDialogClick.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.ui.prodialog.ProDialog4;

/**
 * 将弹窗点击交给 CyleRioWindowManager 处理
 */
public final class CyleRioDialogClickListener implements com.alrivik.ui.prodialog.DialogClickListener {

    public final boolean flag;

    public final CyleRioWindowManager windowManager;

    public CyleRioDialogClickListener(CyleRioWindowManager pageManager, boolean flag) {
        this.windowManager = pageManager;
        this.flag = flag;
    }

    @Override
    public boolean onDialogClick(ProDialog4 proDialog4, int which, Object extra) {
        CyleRioWindowManager.onExitDialogClick(windowManager, flag, proDialog4, which, extra);
        // Returns false for every click, whatever the handler did.
        return false;
    }
}
