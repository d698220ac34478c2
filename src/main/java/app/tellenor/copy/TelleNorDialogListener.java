/*
 * Handles the save-to-note prompt's buttons: yes opens the cloud drive tools page through
 * OPEN_URL, while no stops future prompts and dismisses the dialog. Each reports title, url and
 * entry with its own action name.
 */
package app.tellenor.copy;

import message.EventDispatcher;
import message.MessageIds;
import app.prefs2.PrefsUtil;
import evmeza.stat.EvmeZaStatReporter;

import com.alrivik.feature.webwindow.evmeza.tellenor.CopyToTelleNorDialog;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;

public final class TelleNorDialogListener implements BaseDialogLayer.ButtonClickListener {

    private final String title;

    private final String url;

    private final String enterFrom;

    private final CopyToTelleNorDialog dialog;

    public TelleNorDialogListener(
            String title,
            String url,
            String enterFrom,
            CopyToTelleNorDialog dialog
    ) {
        this.title = title;
        this.url = url;
        this.enterFrom = enterFrom;
        this.dialog = dialog;
    }

    @Override
    public final boolean onButtonClick(BaseDialogLayer layer, int buttonId) {
        // The yes branch does not dismiss the dialog here.
        if (buttonId == BaseDialogLayer.yesButtonId) {
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0,
                    "https://www.app.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/tools&qk_params=%7B%22index%22%3A%20%223%22%2C%20%22flutter_view_mode%22%3A%7B%22immerse%22%3A%20true%7D%7D");
            EvmeZaStatReporter.reportSaveToNoteNoticeClick(title, url, enterFrom, "go_to_note");
        } else if (buttonId == BaseDialogLayer.noButtonId) {
            // 4 is above the limit of 3 checked by CopyToTelleNorCallback, so no further prompt is
            // shown.
            PrefsUtil.putInt("has_show_cloud_note_dialog_times", 4);
            dialog.dismissLayer(false);
            EvmeZaStatReporter.reportSaveToNoteNoticeClick(title, url, enterFrom, "no_more");
        }
        // True is returned for every button id, including ids matching neither branch.
        return true;
    }
}
