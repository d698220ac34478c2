/*
 * Handles the single button of a JsAlertDialog. For the OK button it confirms the page's JsResult
 * if one exists. It records the time in JsDialogCounter and dismisses the dialog for any button
 * id.
 */
package web.dialogs;

import com.alrivik.feature.webwindow.dialog.JsDialogCounter;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.prodialog.SingleButtonDialog;

class JsAlertClickListener implements DialogClickListener {
  final JsAlertDialog owner;
  
  JsAlertClickListener(JsAlertDialog owner) {
    this.owner = owner;
  }
  
  @Override
  public boolean onDialogClick(ProDialog4 dialog, int buttonId, Object extra) {
    if (JsAlertDialog.getResult(this.owner) != null && SingleButtonDialog.ID_BUTTON_OK == buttonId)
      JsAlertDialog.getResult(this.owner).confirm(); 
    JsDialogCounter.markTime();
    JsAlertDialog.getDialog(this.owner).dismiss();
    // Returns true for every click, including ids other than OK.
    return true;
  }
}
