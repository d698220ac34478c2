/*
 * Builds a yes/no prompt asking whether an origin may use geolocation, holding the origin, the
 * permission callback and a decided flag. The two listeners attached in the constructor read and
 * update these fields through the static accessors. show only displays the dialog; the callback is
 * answered later from those listeners.
 */
package web.dialogs;

import android.content.Context;

import com.bririlin.browser.R;
import com.uc.webview.export.GeolocationPermissions;
import com.alrivik.ui.prodialog.ProDialogBuilder;
import com.alrivik.ui.resource.ResourceUtil;

public class GeolocationDialog {
    private ProDialogBuilder dialog = null;
    /**
     * Set once yes, no or the command listener's denial has answered, so the command listener does
     * not deny after a button answer.
     */
    private boolean decided = false;
    private Context context;
    private String origin;
    private GeolocationPermissions.Callback callback;

  public GeolocationDialog(Context context, String origin, GeolocationPermissions.Callback callback) {
    this.context = context;
    this.origin = origin;
    this.callback = callback;
    this.dialog = new ProDialogBuilder(context);
    this.dialog.setDialogType(2);
    this.dialog.setDialogTitle(ResourceUtil.getString(R.string.browser_geolocation_permissions_title));
    // With a null context no message is set; otherwise the text is the origin followed by the
    // permission message resource.
    this.dialog.setContentText((this.context != null) ? (origin + ResourceUtil.getString(R.string.browser_geolocation_permissions_message)) : null);
    this.dialog.setYesNoTexts(ResourceUtil.getString(R.string.browser_geolocation_permissions_permit), ResourceUtil.getString(R.string.browser_geolocation_permissions_refuse));
    this.dialog.setOnClickListener(new GeoClickListener(this));
    this.dialog.setOnCmdListener(new GeoCmdListener(this));
  }

  /**
   * These static accessors let the same-package listeners reach the private fields.
   */
  static GeolocationPermissions.Callback getCallback(GeolocationDialog geolocationDialog) {
    return geolocationDialog.callback;
  }

  static boolean isDecided(GeolocationDialog geolocationDialog) {
    return geolocationDialog.decided;
  }

  static String getOrigin(GeolocationDialog geolocationDialog) {
    return geolocationDialog.origin;
  }

  static void setDecided(GeolocationDialog geolocationDialog, boolean decided) {
    geolocationDialog.decided = decided;
  }
  
  public void show() {
    this.dialog.show();
  }
}
