/*
 * Wraps a single-button dialog showing a page's alert message under a fixed title and button label
 * from resources. It keeps the JsResult that JsAlertClickListener and JsAlertCmdListener answer.
 * show only displays the dialog.
 */
package web.dialogs;

import android.content.Context;

import com.bririlin.browser.R;
import com.uc.webview.export.JsResult;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.SingleButtonDialog;
import com.alrivik.ui.resource.ResourceUtil;

public class JsAlertDialog {
  private String message;

  private JsResult result;

  private Context context;

  private SingleButtonDialog dialog;
  
  public JsAlertDialog(Context context, String message, JsResult result) {
    this.context = context;
    this.message = message;
    this.result = result;
    this.dialog = new SingleButtonDialog(this.context);
    this.dialog.setDialogType(3);
    this.dialog.setAlertTitle(ResourceUtil.getString(R.string.js_dialog_title));
    this.dialog.setAlertMessage(this.message);
    this.dialog.setAlertButton(ResourceUtil.getString(R.string.js_dialog_alert_button));
    // Both listeners get this wrapper rather than the dialog and reach the result and dialog
    // through the static accessors below.
    this.dialog.setOnClickListener(new JsAlertClickListener(this));
    this.dialog.setOnCmdListener(new JsAlertCmdListener(this));
  }

  /**
   * Package-level accessors for the listeners, which cannot read the private fields directly.
   */
  static SingleButtonDialog getDialog(JsAlertDialog jsAlertDialog) {
    return jsAlertDialog.dialog;
  }

  static JsResult getResult(JsAlertDialog jsAlertDialog) {
    return jsAlertDialog.result;
  }
  
  public void show() {
    AbsProDialog absProDialog = this.dialog;
    // Null check before showing; the constructor assigns the dialog before show can be called.
    if (absProDialog != null)
      absProDialog.show(); 
  }
}
