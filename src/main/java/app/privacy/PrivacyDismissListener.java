/*
 * When the dialog it is attached to is dismissed, passes the handler's disclaimer to
 * PrivacyDisclaimer.invokeShowPrivacyDialog; the dialog argument is unused.
 */
package app.privacy;

import android.content.DialogInterface;

public final class PrivacyDismissListener implements DialogInterface.OnDismissListener {

  public final PrivacyDisclaimer.DismissHandler owner;

  public PrivacyDismissListener(final PrivacyDisclaimer.DismissHandler owner) {
    this.owner = owner;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    PrivacyDisclaimer.invokeShowPrivacyDialog(owner.disclaimer);
  }
}
