package com.talvovex.publish;

import android.app.Dialog;

/**
 * The delayed task of the publish-success banner: when it runs (5 s after show) the banner goes
 * away. Dismissing it cancels the task first.
 */
public final class DeleteAssetsOnPreDrawListener implements Runnable {
    public final Dialog dialog;

    public DeleteAssetsOnPreDrawListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
