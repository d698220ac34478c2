/*
 * Handles one WeChat response for the mini-program test launch. A WXLaunchMiniProgram response of
 * type 19 has its extMsg shown as a toast on the main thread, and then the global callback slot is
 * cleared.
 */
package com.alrivik.feature.setting.developer.customize;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.ucweb.common.util.thread.ThreadManager;
import app.wechat.callback.CallbackHolder;
import app.wechat.callback.ResponseCallback;

public final class MiniProgramRespListener implements ResponseCallback {
    public MiniProgramRespListener() {
    }

    @Override
    public final void onResp(BaseResp baseResp) {
        if (baseResp instanceof WXLaunchMiniProgram.Resp) {
            WXLaunchMiniProgram.Resp resp = (WXLaunchMiniProgram.Resp) baseResp;
            if (resp.getType() == 19) {
                String extMsg = resp.extMsg;
                ThreadManager.postToMainThread(new ToastMessageRunnable(extMsg));
                // Other responses leave the listener registered.
                CallbackHolder.listener = null;
            }
        }
    }
}
