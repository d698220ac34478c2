package quaroza.dialog;

import android.content.DialogInterface;

/**
 * On any dialog dismissal, tells the QuaroZaManager singleton to clear its current dialog.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
   public final void onDismiss(DialogInterface dialog) {
      QuaroZaManager.INSTANCE.clearCurrentDialog();
   }
}
