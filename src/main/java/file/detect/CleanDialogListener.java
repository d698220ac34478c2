/*
 * Click handler for the clean dialog: the yes button hands a cleaning deep link tagged with the
 * caller's source to DeeplinkRegistrar and reports 1, and the no button reports 2.
 */
package file.detect;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

import app.adrequest.AdMarker;
import app.adrequest.DeeplinkRegistrar;

public final class CleanDialogListener implements DialogClickListener {

    public final String source;

    public final StorageUtil.ResultCallback callback;

    public CleanDialogListener(String source, StorageUtil.ResultCallback callback) {
        this.source = source;
        this.callback = callback;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int buttonId, Object data) {
        if (buttonId == ProDialog4.ID_BUTTON_YES) {
            // 去清理
            AdMarker deepLinkAdLoader =  DeeplinkRegistrar.getInstance();
            // The caller's source string is appended as the final query value.
            String deepLink = "http://www.cleaner.example?qk_biz=clean_util&qk_module=main_page&src=" + source;
            ((DeeplinkRegistrar) deepLinkAdLoader).handleUrl(deepLink);
            callback.onResult(1);
        } else if (buttonId == ProDialog4.ID_BUTTON_NO) {
            // 暂时不用
            callback.onResult(2);
        }
        // Returns false for every button; any other button id triggers no callback.
        return false;
    }
}
