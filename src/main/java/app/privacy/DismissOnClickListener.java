/*
 * Click listener that dismisses the PrivacyWebDialog it was built with; that dialog attaches it to
 * its close button.
 */
package app.privacy;

import android.view.View;

class DismissOnClickListener implements View.OnClickListener {

  final PrivacyWebDialog dialog;

  DismissOnClickListener(PrivacyWebDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }

}
