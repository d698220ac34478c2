/*
 * Shows a page's JavaScript alert, confirm and prompt dialogs using the stored context. Alert and
 * confirm each build a new wrapper dialog and show it at once. Prompt builds a PromptDialog2 with
 * two anonymous listeners. A shared one-element flag records whether a button answered the result,
 * so command 9507094 cancels only when nothing has answered yet.
 */
package web.dialogs;

import android.content.Context;

import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.JsResult;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.OnDialogCmdListener;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.prodialog.PromptDialog2;

public class JsDialogHandler {
    private Context context;
  
  public JsDialogHandler(Context context) {
    this.context = context;
  }
  
  public void showAlert(String message, JsResult result) {
    (new JsAlertDialog(this.context, message, result)).show();
  }
  
  public void showConfirm(String message, JsResult result) {
    (new JsConfirmDialog(this.context, message, result)).show();
  }
  
  public void showPrompt(final JsPromptResult result, String message, String defaultValue) {
    AbsProDialog absProDialog = new PromptDialog2(this.context, message, defaultValue);
    // An array is used because anonymous classes capture only effectively final locals; the
    // reference stays final while the element can change.
    final boolean[] handled = new boolean[1];
    handled[0] = false;
    absProDialog.setOnCmdListener(new OnDialogCmdListener() {
          @Override
          public void onDialogCmd(ProDialog4 proDialog, int which, int cmd, Object extra) {
            if (cmd == 9507092) {
              // Focus the input field and bring up the soft keyboard.
              ((AbsProDialog.DialogEditext) proDialog.findViewById(ProDialog.ID_EDIT_TEXT)).requestFocus();
              proDialog.toggleSoftKeyboard();
            } else if (cmd == 9507094) {
              String.valueOf(handled[0]);
              // Cancels only if neither button answered, so the result is never both confirmed and
              // cancelled by this dialog.
              if (result != null && !handled[0])
                result.cancel(); 
            }
          }
        });
    absProDialog.setOnClickListener(new DialogClickListener() {
          @Override
          public boolean onDialogClick(ProDialog4 proDialog, int buttonId, Object extra) {
            // The text is read for every click but used only for yes.
            String input = ((AbsProDialog.DialogEditext) proDialog.findViewById(ProDialog.ID_EDIT_TEXT)).getText().toString();
            if (ProDialog.ID_BUTTON_YES == buttonId) {
              if (result != null) {
                // Yes sends the typed text back to the page, for example "abc" if that is what the
                // field holds.
                result.confirm(input);
                handled[0] = true;
              } 
              proDialog.dismiss();
            } else if (ProDialog.ID_BUTTON_NO == buttonId) {
              if (result != null) {
                result.cancel();
                handled[0] = true;
              } 
              proDialog.dismiss();
            } 
            // Returns true only after yes or no answered a non-null result; with a null result the
            // dialog is dismissed but false is returned.
            return handled[0];
          }
        });
    absProDialog.show();
  }
}
