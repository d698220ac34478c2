/*
 * Handles the yes and no buttons of a GeolocationDialog. It passes the choice to the owner's
 * permission callback for its origin and sets the owner's decided flag, which GeoCmdListener
 * checks before sending its own denial.
 */
package web.dialogs;

import com.uc.webview.export.GeolocationPermissions;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.prodialog.ProDialog4;

class GeoClickListener implements DialogClickListener {
  final GeolocationDialog owner;

  GeoClickListener(GeolocationDialog owner) {
    this.owner = owner;
  }

  @Override
  public boolean onDialogClick(ProDialog4 dialog, int buttonId, Object extra) {
    GeolocationPermissions.Callback callback = GeolocationDialog.getCallback(this.owner);
    // Without a callback there is no one to answer, so the click is ignored.
    if (callback == null)
      return false; 
    if (ProDialog.ID_BUTTON_YES == buttonId) {
      // The third argument asks that the grant be retained, so the choice is remembered for this
      // origin.
      callback.invoke(GeolocationDialog.getOrigin(this.owner), true, true);
      GeolocationDialog.setDecided(this.owner, true);
    } else if (ProDialog.ID_BUTTON_NO == buttonId) {
      callback.invoke(GeolocationDialog.getOrigin(this.owner), false, true);
      GeolocationDialog.setDecided(this.owner, true);
    } 
    return false;
  }
}
