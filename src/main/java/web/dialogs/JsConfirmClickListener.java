/*
 * Maps the yes and no buttons of a JsConfirmDialog to confirm and cancel on its JsResult, then
 * records the time in JsDialogCounter and dismisses the dialog.
 */
package web.dialogs;

import com.alrivik.feature.webwindow.dialog.JsDialogCounter;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.prodialog.ProDialog4;

class JsConfirmClickListener implements DialogClickListener {
  final JsConfirmDialog owner;
  
  JsConfirmClickListener(JsConfirmDialog owner) {
    this.owner = owner;
  }
  
  @Override
  public boolean onDialogClick(ProDialog4 dialog, int buttonId, Object extra) {
    // With a null result nothing happens: no time is recorded and the dialog stays open, though
    // true is still returned.
    if (JsConfirmDialog.getResult(this.owner) != null) {
      if (ProDialog.ID_BUTTON_YES == buttonId) {
        JsConfirmDialog.getResult(this.owner).confirm();
      } else if (ProDialog.ID_BUTTON_NO == buttonId) {
        JsConfirmDialog.getResult(this.owner).cancel();
      } 
      // Any other button id also reaches here, recording the time and dismissing without answering
      // the result.
      JsDialogCounter.markTime();
      JsConfirmDialog.getDialog(this.owner).dismiss();
    } 
    return true;
  }
}
