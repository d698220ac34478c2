package rationale;

import android.content.Context;
import android.view.View;

/**
 * The rationale dialog for access to all files: the common rationale dialog whose confirm button
 * follows the dialog config's enabled flag.
 */
public class ManageFileRationaleDialog extends CommonRationaleDialog {

    public ManageFileRationaleDialog(Context context) {
        super(context);
    }

    public void setContent(CharSequence title, CharSequence message, boolean enabled) {
        setContent(title, message);
        View yesButton = getYesButton();
        if (yesButton != null) {
            yesButton.setEnabled(enabled);
        }
    }
}
