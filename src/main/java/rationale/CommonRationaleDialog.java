package rationale;

import android.content.Context;

import com.alrivik.ui.prodialog.ProDialog;

/**
 * The permission rationale dialog: a title, the reason the permission is needed, and a cancel and a
 * confirm button whose clicks go to the dialog's click listener.
 */
public class CommonRationaleDialog extends ProDialog {

    public CommonRationaleDialog(Context context) {
        super(context, true, false);
    }

    public void setContent(CharSequence title, CharSequence message) {
        setTitleText(title);
        setMessageText(message);
    }
}
