package ocrtask;

import android.content.Intent;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

import app.context2.AppContextHolder;
import app.context2.Logger2;

/**
 * Clicks of the dialog shown after an OCR edit image was saved: confirm opens the gallery app;
 * every button closes the dialog.
 */
public final class SavedDialogClickListener implements DialogClickListener {
    @Override
    public boolean onDialogClick(ProDialog4 dialog, int buttonId, Object extra) {
        if (buttonId == ProDialog4.ID_BUTTON_CONFIRM) {
            try {
                Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AppContextHolder.getContext().startActivity(intent);
            } catch (Exception e) {
                Logger2.error("", e);
            }
        }
        dialog.dismiss();
        return true;
    }
}
