/*
 * Handles clicks on the refill dialog. The confirm button starts a QQ or WeChat login that matches
 * the stored login type and records a confirm click, and any button dismisses the dialog.
 */
package app.jalsalix;

import android.text.TextUtils;

import app.context2.ActivityTracker;
import app.wechat.callback.CallbackHolder;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.HomePageStatKeys;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.prodialog.ProDialog5;
import com.ucweb.login.LoginHelper;
import com.ucweb.login.LoginPlatform;
import qqlogin.QqLoginHolder;

/**
 * 弹窗的的点击监听。
 */
public final class RefillDialogClickListener implements DialogClickListener {

    public final JalsaLixManager owner;
    public final String loginType;
    public final ProDialog5 dialog;

    public RefillDialogClickListener(JalsaLixManager manager, String loginType, ProDialog5 dialog) {
        owner = manager;
        this.loginType = loginType;
        this.dialog = dialog;
    }

    @Override
    public boolean onDialogClick(ProDialog4 proDialog, int buttonId, Object extra) {
        // Other button ids skip the login and the stat but are still dismissed below.
        if (buttonId == ProDialog5.buttonId) {
            if (TextUtils.equals(loginType, "qq")) {
                // The listener is set in its holder before login starts, so the result reaches
                // QqLoginListener; the WeChat branch does the same through CallbackHolder.
                QqLoginHolder.callback = new QqLoginListener();
                LoginHelper.login(ActivityTracker.getInstance().getActivity(), LoginPlatform.QQ);
            } else if (TextUtils.equals(loginType, "wechat")) {
                CallbackHolder.listener = new WechatLoginListener();
                LoginHelper.login(ActivityTracker.getInstance().getActivity(), LoginPlatform.WEIXIN);
            }
            StatAgent.onClick(HomePageStatKeys.REFILL_DIALOG_CONFIRM);
        }
        dialog.dismiss();
        // Returns false after dismissing, whichever button was clicked.
        return false;
    }
}
