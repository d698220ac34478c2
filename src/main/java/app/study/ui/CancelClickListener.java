package app.study.ui;

import android.view.View;

/**
 * Closes the help dialog it was built with by cancelling it on click.
 */
public final class CancelClickListener implements View.OnClickListener {
  public final StudyHelpDialog dialog;

  public CancelClickListener(StudyHelpDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    this.dialog.cancel();
  }
}
