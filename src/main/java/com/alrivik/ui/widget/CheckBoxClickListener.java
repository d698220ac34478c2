/*
 * Toggles the selected state of the check box held by a TextCheckBox on each click, then, when a
 * select-click listener is set, passes that listener's host and the resulting checked state to
 * CheckStateNotifier.setNoLongerNotice.
 */
package com.alrivik.ui.widget;

import android.view.View;

import download.dialog2.CheckBoxListener;
import download.dialog2.CheckStateNotifier;

class CheckBoxClickListener implements View.OnClickListener {
    final TextCheckBox checkBox;

    CheckBoxClickListener(TextCheckBox textCheckBox) {
        this.checkBox = textCheckBox;
    }

    @Override
    public void onClick(View view) {
        if (TextCheckBox.getCheckBox(checkBox).isSelected()) {
            TextCheckBox.getCheckBox(checkBox).setSelected(false);
        } else {
            TextCheckBox.getCheckBox(checkBox).setSelected(true);
        }
        if (TextCheckBox.getSelectClickListener(checkBox) != null) {
            TextCheckBox.CheckedListener listener = TextCheckBox.getSelectClickListener(checkBox);
            // The listener is cast to CheckBoxListener to reach its host, so any other
            // CheckedListener type throws ClassCastException here; the checked state is read after
            // the toggle above.
            CheckStateNotifier.setNoLongerNotice(((CheckBoxListener) listener).host, checkBox.isChecked());
        }
    }
}
