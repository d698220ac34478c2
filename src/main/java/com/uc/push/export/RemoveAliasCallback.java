/*
 * Handles the result of removing an alias: a failure is only logged, while a success logs and
 * dispatches an unbind_alias event with an empty parameter map.
 */
package com.uc.push.export;

import com.taobao.agoo.ICallback;
import com.uc.pushbase.ShellLog;

import pelnelin.PelneLinManager;

import java.util.HashMap;

final class RemoveAliasCallback extends ICallback {
    PushService.AliasListener callback;

    RemoveAliasCallback(PushService.AliasListener callback) {
    }

    @Override
    public void onFailure(String code, String msg) {
        ShellLog.log("PushService", "remove alias fail");
    }

    @Override
    public void onSuccess() {
        ShellLog.log("PushService", "remove alias success");
        HashMap<String, String> params = new HashMap<>();
        PelneLinManager.getInstance().dispatch(params, "unbind_alias");
    }
}
