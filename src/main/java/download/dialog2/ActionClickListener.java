/*
 * Passes a click to LordeRaDialog.onMemberUpgradeClick for the held dialog through
 * SnifferSaveHelper.runIfLoggedIn, rather than calling it directly.
 */
package download.dialog2;

import android.view.View;

import com.alrivik.feature.clouddrive.sniffer.SnifferSaveHelper;

public final class ActionClickListener
    implements View.OnClickListener {
    public final LordeRaDialog dialog;

    public ActionClickListener(LordeRaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        LordeRaDialog dialog = this.dialog;
        SnifferSaveHelper.runIfLoggedIn(() -> LordeRaDialog.onMemberUpgradeClick(dialog));
    }
}
