package asrdebug;

import android.content.Context;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;

/**
 * Dialog of the developer ASR test: shows the recognized text and a start/stop button. The button
 * goes to the AsrDialogClickListener together with the text shown; the other button closes the
 * dialog.
 */
public class AsrDialog extends ProDialog3 {

    /** Told of a tap on the start/stop button; returning true keeps the dialog open. */
    public interface AsrDialogClickListener {
        boolean onYesClick(ProDialog4 dialog, String text);
    }

    private String text = "";

    public AsrDialog(Context context) {
        super(context, false, false);
    }

    /** Shows the recognized text so far (the whole text, not a piece of it). */
    public void updateText(String text) {
        this.text = text == null ? "" : text;
        showTips(this.text);
    }

    public String getText() {
        return text;
    }

    public void setAsrDialogClickListener(final AsrDialogClickListener listener) {
        setOnClickListener((dialog, cmd, obj) -> {
            if (listener != null && cmd == ProDialog4.ID_BUTTON_YES) {
                return listener.onYesClick(dialog, text);
            }
            return false;
        });
    }
}
