/*
 * Consumes every long click by returning true; the constructor ignores its dialog argument.
 */
package app.privacy;

import android.view.View;

class SuppressLongClickListener implements View.OnLongClickListener {

  SuppressLongClickListener(final PrivacyWebDialog privacyWebDialog) {
  }

  @Override
  public boolean onLongClick(View v) {
    return true;
  }

}
