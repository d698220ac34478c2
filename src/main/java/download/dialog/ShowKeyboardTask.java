/*
 * Runnable that focuses the given EditText, moves the cursor past its last character, then asks
 * SystemUtil to show the soft keyboard for it.
 */
package download.dialog;

import android.content.Context;
import android.widget.EditText;

import com.ucweb.common.util.SystemUtil;

public final class ShowKeyboardTask implements Runnable {

    public final EditText editText;

    public final Context context;

    public ShowKeyboardTask(EditText editText, Context context) {
        this.editText = editText;
        this.context = context;
    }

    @Override
    public final void run() {
        EditText editText = this.editText;
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        SystemUtil.showSoftInput(context, editText);
    }
}
