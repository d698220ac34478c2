/*
 * Dismisses the held dialog when the share content layout reports a dismiss through its
 * ShareActionListener callback.
 */
package com.alrivik.feature.clouddrive.newshare;

public final class ShareLayoutDismissListener implements QuaroZaContentLayout.ShareActionListener {
    final QuaroZaDialog dialog;

    ShareLayoutDismissListener(QuaroZaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss() {
        this.dialog.dismiss();
    }
}
