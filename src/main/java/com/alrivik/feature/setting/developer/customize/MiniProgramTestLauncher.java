/*
 * Launches a WeChat mini program for testing, using the path and program type saved in settings,
 * then registers MiniProgramRespListener to report the result.
 */
package com.alrivik.feature.setting.developer.customize;

import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.wechat.callback.CallbackHolder;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import settings.SettingsManager;
import devsetting.ActionCallback;

public final class MiniProgramTestLauncher implements ActionCallback {
    public MiniProgramTestLauncher() {
    }

    @Override
    public final void execute() {
        String miniProgramPath = SettingsManager.getInstance().getString("wx_mini_test_path", "");
        // With no saved path the action does nothing, and no listener is registered.
        if (TextUtils.isEmpty(miniProgramPath)) return;
        IWXAPI api = WXAPIFactory.createWXAPI(AppContextHolder.getContext(), "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        req.path = miniProgramPath;
        // The type defaults to 0 when unset.
        req.miniprogramType = SettingsManager.getInstance().getInt("wx_mini_test_type", 0);
        api.sendReq(req);
        // The listener is set after sendReq and replaces any earlier one held in CallbackHolder.
        CallbackHolder.listener = new MiniProgramRespListener();
    }
}
