package dialog;

import android.content.Context;
import android.os.Bundle;

import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Shown when a magnet or thunder link is copied: offers to download it in the cloud drive
 * (offline download, the same save-to request as the download dialog's "btoffline" path).
 */
public class CopyPasteDialog extends ProDialog3 {

    public CopyPasteDialog(Context context, final String link) {
        super(context, false, false);
        setTitleText("检测到下载链接");
        showTips(link);
        setButtonTexts("云端下载", "取消");
        setOnClickListener(new DialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog4 dialog, int which, Object data) {
                if (which == ProDialog4.ID_BUTTON_YES) {
                    Bundle bundle = SaveToManager.buildSimpleBundle("clipboard", link, "", "", "btoffline", "", "", false, 8);
                    EventDispatcher.getInstance().dispatch(MessageIds.SAVE_TO, 0, 0, bundle);
                }
                return false;
            }
        });
    }
}
