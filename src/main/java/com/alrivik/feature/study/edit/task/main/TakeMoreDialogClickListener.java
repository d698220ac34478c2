/*
 * Dialog click adapter that passes each click, button id and payload to the static
 * TakeMorePicTabManager.handleDialogClick for the manager it holds, and always returns false.
 */
package com.alrivik.feature.study.edit.task.main;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class TakeMoreDialogClickListener implements DialogClickListener {
    public final TakeMorePicTabManager manager;

    public TakeMoreDialogClickListener(TakeMorePicTabManager takeMorePicTabManager) {
        this.manager = takeMorePicTabManager;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog4, int i, Object obj) {
        TakeMorePicTabManager.handleDialogClick(this.manager, proDialog4, i, obj);
        return false;
    }
}
