/*
 * Click listener that dismisses the dialog it holds. PhotoViewerDialog attaches it to its image
 * viewer, so a tap on the image closes the dialog.
 */
package photoviewer;

import android.view.View;

public final class DismissOnClickListener implements View.OnClickListener {
    public final PhotoViewerDialog dialog;
    public DismissOnClickListener(PhotoViewerDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
