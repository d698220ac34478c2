/*
 * Shows a confirmation dialog worded from the request id's "qk_module" parameter, and records
 * permission to view web passwords in plain text when system biometrics fail only after the user
 * presses the dialog's second button. The "authentication_error_pardon" module stores the
 * permission in preferences, while "authentication_error_pardon_cur_process" sets a static flag
 * that lasts only for this process. Both report the choice through AuthStatReporter, and any other
 * module still shows the dialog but changes nothing.
 */
package com.alrivik.feature.deeplink.handler;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.context2.AppContextHolder;
import app.flutter.bridge.AuthStatReporter;
import app.prefs2.PrefsUtil;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;

public class AuthErrorPardonHandler implements CachedAdMatcher {

    /**
     * Process-wide flag set when the current-process variant is confirmed; nothing in this class
     * resets it.
     */
    public static boolean curProcessPardon;

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        String id = URLUtil.getParamFromUrl(adRequestParams.getRequestId(), "qk_module");
        // 用户确认后才放开
        ProDialog3 dlg = new ProDialog3(AppContextHolder.getContext(), false, false);
        // Every module other than "authentication_error_pardon" gets the current-process wording.
        dlg.setTitleText("authentication_error_pardon".equals(id)
                ? "是否允许系统生物识别异常时查看网页密码明文？" : "是否允许当前进程系统生物识别异常时查看网页密码明文？");
        dlg.setOnClickListener(new DialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog4 dialog, int clickId, Object context) {
                // Clicks on any other slot leave every setting untouched.
                if (clickId != ProDialog4.secondSlotId) {
                    return false;
                }
                if ("authentication_error_pardon".equals(id)) {
                    PrefsUtil.putBoolean("6972A2F4D71D0F8B",true);
                    ToastManager.getInstance().showToast(
                        "已允许系统生物识别异常时查看网页密码明文",
                        false,0);
                    AuthStatReporter.reportAuthPardon(true);
                } else if ("authentication_error_pardon_cur_process".equals(id)){
                    curProcessPardon = true;
                    ToastManager.getInstance().showToast(
                            "已允许当前进程系统生物识别异常时查看网页密码明文",false,0);
                    AuthStatReporter.reportAuthPardon(false);
                }
                return false;
            }
        });
        dlg.show();
        return true;
    }
}
