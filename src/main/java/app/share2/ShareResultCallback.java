/*
 * Handles the result of a token build request from ShareHelper. Success is ignored. An error
 * carrying a non-blank code turns that code, with the configured prefix, into clipboard text shown
 * in a CopyTextDialog.
 */
package app.share2;

import clipboard.ClipboardManager2;
import app.context2.AppContextHolder;
import app.share3.UTokenShareConfig;
import app.util5.StringUtils2;

class ShareResultCallback implements share.ShareResultCallback {

    @Override
    public void onSuccess(String code, String json) {
    }

    @Override
    public void onError(String code, String json) {
        // Copy the token to the clipboard and show it in a dialog
        if (StringUtils2.isNotBlank(code)) {
            // The clipboard prefix from config is placed in front of the code, and the dialog
            // shows the same combined string.
            String userToken = UTokenShareConfig.getInstance().getClipboardPrefix() + code;
            ClipboardManager2.getInstance().setText(userToken);
            CopyTextDialog copyTextDialog = new CopyTextDialog(AppContextHolder.getCurrentActivity(), userToken);
            copyTextDialog.show();
        }
    }
}
