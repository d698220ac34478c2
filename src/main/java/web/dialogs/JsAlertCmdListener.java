/*
 * Cancels a JsAlertDialog's JsResult when command 9507094 arrives and a result exists; no flag
 * records an earlier OK confirm.
 */
package web.dialogs;

import com.alrivik.ui.prodialog.OnDialogCmdListener;
import com.alrivik.ui.prodialog.ProDialog4;

class JsAlertCmdListener implements OnDialogCmdListener {
  final JsAlertDialog owner;
  
  JsAlertCmdListener(JsAlertDialog owner) {
    this.owner = owner;
  }
  
  @Override
  public void onDialogCmd(ProDialog4 dialog, int which, int cmd, Object extra) {
    if (9507094 == cmd && JsAlertDialog.getResult(this.owner) != null)
      JsAlertDialog.getResult(this.owner).cancel(); 
  }
}
