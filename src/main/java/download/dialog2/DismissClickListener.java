/*
 * Closes the held LordeRaDialog when the view it is attached to is clicked; the clicked view
 * itself is ignored.
 */
package download.dialog2;

import android.view.View;

public final class DismissClickListener
    implements View.OnClickListener {
    public final LordeRaDialog dialog;

    public DismissClickListener(LordeRaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
