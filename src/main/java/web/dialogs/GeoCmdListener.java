/*
 * Watches the commands of a GeolocationDialog and, for command 9507094, denies the origin through
 * the owner's callback if no button has answered yet.
 */
package web.dialogs;

import com.uc.webview.export.GeolocationPermissions;
import com.alrivik.ui.prodialog.OnDialogCmdListener;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.prodialog.ProDialog4;

class GeoCmdListener implements OnDialogCmdListener {
  final GeolocationDialog owner;

  GeoCmdListener(GeolocationDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onDialogCmd(ProDialog4 dialog, int which, int cmd, Object extra) {
    GeolocationPermissions.Callback callback = GeolocationDialog.getCallback(this.owner);
    if (callback == null)
      return; 
    // Closed without a choice: deny once, without remembering the decision.
    if (9507094 == cmd && !GeolocationDialog.isDecided(this.owner)) {
      // Passing false as the last argument means the denial is not retained for this origin.
      callback.invoke(GeolocationDialog.getOrigin(this.owner), false, false);
      GeolocationDialog.setDecided(this.owner, true);
    } 
  }
}
