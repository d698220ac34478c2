/*
 * Runnable that sets the yes button text of the held ProDialog3 to "点击开始" when run; the dialog
 * must already have a yes button.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.ui.prodialog.ProDialog3;

public final class StartButtonTextUpdater implements Runnable {
    public final ProDialog3 dialog;

    public StartButtonTextUpdater(ProDialog3 proDialog3) {
        this.dialog = proDialog3;
    }

    @Override
    public final void run() {
        this.dialog.getYesButton().setText("点击开始");
    }
}
