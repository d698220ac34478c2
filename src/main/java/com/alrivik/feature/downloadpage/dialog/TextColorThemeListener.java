/*
 * Keeps one TextView's color in step with the dialog. It uses white when
 * DownloadSelectDialog.isLandscape(owner) is true and the main gray text color otherwise, looked
 * up again from ResourceUtil on every theme change.
 */
package com.alrivik.feature.downloadpage.dialog;

import android.widget.TextView;

import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

class TextColorThemeListener implements ThemeChangeListener {
    final DownloadSelectDialog owner;
    final TextView textView;

    TextColorThemeListener(DownloadSelectDialog dialog, TextView textView) {
        this.owner = dialog;
        this.textView = textView;
    }

    public void onThemeChanged() {
        boolean isLandscape =  DownloadSelectDialog.isLandscape(owner);
        int textColor = ResourceUtil.getColor(isLandscape ? "default_maintext_white" : "default_maintext_gray");
        textView.setTextColor(textColor);
    }
}
