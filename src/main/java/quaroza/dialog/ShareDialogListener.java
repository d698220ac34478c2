package quaroza.dialog;

import com.alrivik.feature.clouddrive.newshare.QuaroZaDialog;
import com.alrivik.ui.prodialog.OnOrientationChangeListener;

/**
 * Orientation-change listener for a QuaroZaDialog that reacts only to selection index 2, by
 * cancelling the dialog; every other index is ignored.
 */
public final class ShareDialogListener implements OnOrientationChangeListener {
   public final QuaroZaDialog host;
   
   public ShareDialogListener(QuaroZaDialog host) {
      this.host = host;
   }
   
   public final void onIndexSelected(int index) {
      if (index == 2) {
         this.host.cancel();
      }
   }
}
