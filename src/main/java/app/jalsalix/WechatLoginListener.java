/*
 * Handles WeChat SDK responses after the refill dialog starts a WeChat login. Only SendAuth.Resp
 * is processed. errCode 0 passes the auth code to a JalsaLixTask on a worker thread with the type
 * "wechat", while error codes are logged and, in dev releases, shown as a toast.
 */
package app.jalsalix;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.uc.sdk.ulog.ULog;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.JalsaLixTask;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.wechat.callback.ResponseCallback;

public final class WechatLoginListener implements ResponseCallback {

    @Override
    public void onResp(BaseResp baseResp) {
        // Other response types are ignored without logging.
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            ULog.i("JalsaLixManager", "wechat login:" + baseResp.errCode);
            // The log messages mark -5 as unsupported, -4, -3 and -1 as errors and -2 as a cancel;
            // any other code is dropped silently.
            switch (baseResp.errCode) {
                case -5:
                    if (ReleaseConfig.isDevRelease()) {
                        ToastManager.getInstance().showToast("微信登录不支持", 0);
                    }
                    ULog.i("JalsaLixManager", "wechat login err_un_support");
                    break;
                case -4:
                case -3:
                case -1:
                    if (ReleaseConfig.isDevRelease()) {
                        ToastManager.getInstance().showToast("微信登录失败", 0);
                    }
                    ULog.i("JalsaLixManager", "wechat login err");
                    break;
                // Success; resp.code is the authorization code carried by SendAuth.
                case 0:
                    AccountManager accountManager = AccountManager.getInstance();
                    ThreadManager.execute(new JalsaLixTask(accountManager, resp.code, "wechat"));
                    break;
                case -2:
                    if (ReleaseConfig.isDevRelease()) {
                        ToastManager.getInstance().showToast("微信登录取消", 0);
                    }
                    ULog.i("JalsaLixManager", "wechat login cancel");
                    break;
                default:
                    break;
            }
        }
    }
}
