/*
 * Keeps a group of CameraCaptureDevDialog check boxes mutually exclusive: when any box changes and
 * exclusive is set, every other box in the group is unchecked.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.ui.prodialog.BaseProDialog;

import java.util.List;

public final class CheckBoxGroupListener implements CameraCaptureDevDialog.CheckChangeListener {
    public final CameraCaptureDevDialog dialog;
    public final boolean exclusive;
    public final List items;

    public CheckBoxGroupListener(CameraCaptureDevDialog dialog, boolean exclusive, List items) {
        this.dialog = dialog;
        this.exclusive = exclusive;
        this.items = items;
    }

    @Override
    public final void onCheckChanged(CameraCaptureDevDialog.CheckBox checkBox, boolean checked) {
        BaseProDialog dialog = this.dialog;
        if (exclusive) {
            for (Object item : items) {
                // Each config item's selected id is looked up in the dialog to find its box; every
                // box except the one that changed is unchecked, whether that box was checked or
                // unchecked.
                CameraCaptureDevDialog.CheckBox otherBox = (CameraCaptureDevDialog.CheckBox) dialog.findViewById(CameraCaptureDevDialog.ConfigItem.getSelected((CameraCaptureDevDialog.ConfigItem) item));
                if (otherBox != checkBox) {
                    otherBox.setChecked(false, false);
                }
            }
        }
    }
}
