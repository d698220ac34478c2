/*
 * Click listener that dismisses its UpgradeDialog; UpgradeDialog attaches it to the close text
 * button.
 */
package app.upgrade;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final UpgradeDialog dialog;

    public DismissClickListener(UpgradeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
