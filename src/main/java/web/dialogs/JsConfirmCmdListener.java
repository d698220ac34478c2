/*
 * Cancels a JsConfirmDialog's JsResult when command 9507094 arrives and a result exists; it does
 * not check whether yes or no already answered it.
 */
package web.dialogs;

import com.alrivik.ui.prodialog.OnDialogCmdListener;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.prodialog.ProDialog4;

class JsConfirmCmdListener implements OnDialogCmdListener {
  final JsConfirmDialog owner;
  
  JsConfirmCmdListener(JsConfirmDialog owner) {
    this.owner = owner;
  }
  
  @Override
  public void onDialogCmd(ProDialog4 dialog, int which, int cmd, Object extra) {
    if (9507094 == cmd && JsConfirmDialog.getResult(this.owner) != null)
      JsConfirmDialog.getResult(this.owner).cancel(); 
  }
}
