/*
 * Starts the copy-to-note flow by sending GET_CURRENT_WINDOW with a CopyToTelleNorCallback, which
 * receives the window. openTelleNorDirect always sends it; openTelleNorWithCopyText sends it only
 * for a logged-in user and otherwise sends SHOW_LOGIN.
 */
package app.tellenor.copy;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.personal.mianpage.DialogConfig;

import message.EventDispatcher;
import message.MessageIds;

public class CopyToTelleNorHandler {

    public static void openTelleNorDirect(String title, String url, String enterFrom) {
        // Arguments are reordered: enterFrom becomes the callback's scene and url is passed as its
        // content.
        EventDispatcher.getInstance().sendMessage(
                MessageIds.GET_CURRENT_WINDOW,
                0,
                0,
                new CopyToTelleNorCallback(enterFrom, title, url));
    }

    /**
     * A logged-in user goes straight to the current window. Otherwise a login dialog is shown, and
     * its action reruns the flow through openTelleNorDirect.
     */
    public static void openTelleNorWithCopyText(String title, String url, String enterFrom) {
        boolean isLogin = AccountManager.getInstance().isLogin();
        if (isLogin) {
            EventDispatcher.getInstance().sendMessage(
                    MessageIds.GET_CURRENT_WINDOW,
                    0,
                    0,
                    new CopyToTelleNorCallback(enterFrom, title, url));
        } else {
            DialogConfig dialogConfig = new DialogConfig();
            dialogConfig.setShowing(false);
            // Both the login and bind entries carry the save_to_note source tag.
            dialogConfig.setAccountDefine(new AccountDefine<>(
                    AccountDefine.Style.DEFAULT,
                    AccountDefine.CallMethod.MSG,
                    new AccountDefine.LoginEntry("save_to_note"),
                    new AccountDefine.BindEntry("save_to_note")));
            dialogConfig.setTitle("2");
            // The action captures the same three arguments, so the rerun flow sends the same
            // title, url and entry point.
            dialogConfig.setAction(() -> openTelleNorDirect(title, url, enterFrom));
            dialogConfig.setCancelable(false);
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN, 0, 0, dialogConfig);
            ULog.i("CopyToTelleNorHandler", "openTelleNorWithCopyText login");
        }
    }
}
