/*
 * Abstract ProDialog base. Its empty SelectionCallback marker is the type of the listener that
 * FillFormMenuDialog stores and later casts.
 */
package app.saveform2;

import android.content.Context;

import com.alrivik.ui.prodialog.ProDialog;

abstract public class BaseProDialog2 extends ProDialog {

    public interface SelectionCallback {
    }

    public BaseProDialog2(Context context, int theme) {
        super(context, theme);
    }
}
