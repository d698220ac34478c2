/*
 * Builds a two-button dialog for a page's confirm request, with title, message and yes/no labels
 * from resources. It keeps the JsResult that JsConfirmClickListener and JsConfirmCmdListener
 * answer, reaching it through the static accessors. show only displays the dialog.
 */
package web.dialogs;

import android.content.Context;

import com.bririlin.browser.R;
import com.uc.webview.export.JsResult;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.ProDialogBuilder;
import com.alrivik.ui.resource.ResourceUtil;

public class JsConfirmDialog {
  private String message;

  private JsResult result;

  private Context context;

  private ProDialogBuilder dialog;
  
  public JsConfirmDialog(Context context, String message, JsResult result) {
    this.context = context;
    this.message = message;
    this.result = result;
    this.dialog = new ProDialogBuilder(this.context);
    this.dialog.setDialogType(3);
    this.dialog.setDialogTitle(ResourceUtil.getString(R.string.js_dialog_title));
    this.dialog.setContentText(this.message);
    this.dialog.setYesNoTexts(ResourceUtil.getString(R.string.js_dialog_confirm_yes_button), ResourceUtil.getString(R.string.js_dialog_confirm_no_button));
    // Both listeners hold this wrapper and read the result and dialog through the accessors below.
    this.dialog.setOnClickListener(new JsConfirmClickListener(this));
    this.dialog.setOnCmdListener(new JsConfirmCmdListener(this));
  }

  /**
   * Package-level access for the listeners to the private dialog and result fields.
   */
  static ProDialogBuilder getDialog(JsConfirmDialog jsConfirmDialog) {
    return jsConfirmDialog.dialog;
  }

  static JsResult getResult(JsConfirmDialog jsConfirmDialog) {
    return jsConfirmDialog.result;
  }
  
  public void show() {
    AbsProDialog absProDialog = this.dialog;
    // Null check before showing; the constructor assigns the dialog, so show works after normal
    // construction.
    if (absProDialog != null)
      absProDialog.show(); 
  }
}
