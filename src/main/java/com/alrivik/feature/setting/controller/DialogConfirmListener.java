/*
 * Dialog button handler that calls the setting item's change listener for the button in the
 * ProDialog4.secondSlotId slot and ignores every other button.
 */
package com.alrivik.feature.setting.controller;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

import app.setting.SettingItemData;

public final class DialogConfirmListener implements DialogClickListener {
    public final SettingItemData.ChangeListener callback;

    public DialogConfirmListener(SettingItemData.ChangeListener changeListener) {
        this.callback = changeListener;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog, int i, Object obj) {
        // Every path returns false, whether or not onChanged ran.
        if (i != ProDialog4.secondSlotId) {
            return false;
        }
        SettingItemData.ChangeListener changeListener = this.callback;
        // With a null listener, a click on that button does nothing.
        if (changeListener != null) {
            changeListener.onChanged();
            return false;
        }
        return false;
    }
}
